// Stand-in for a Bukkit server: loads a plug-in by its plugin.yml, enables it and feeds it console
// lines until "stop". With http.proxyPort set it starts the web stand-in (stubs.Web) on that port.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Runner {

    static final List<Listener> listeners = new ArrayList<>();
    static final StringBuilder log = new StringBuilder();
    static JavaPlugin plugin;

    /** The argument is the plug-in's jar or classes folder; its data folder is plugins/NAME. */
    public static void main(String[] args) throws Exception {
        if (Integer.getInteger("http.proxyPort") != null) {
            Web.start(Integer.getInteger("http.proxyPort"), new File("stubs/web"));
        }
        enable(new File(args[0]), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            run(line);
        }
        plugin.onDisable();
        System.exit(0);
    }

    /** Loads and enables the plug-in; returns what was said meanwhile. */
    @SuppressWarnings("unchecked")
    public static String enable(File pluginFile, File plugins) throws Exception {
        int start = log.length();
        ClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, Runner.class.getClassLoader());
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.dataFolder = new File(plugins, (String) description.get("name"));
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((name, command) ->
                plugin.commands.put(name, new PluginCommand(name, command.get("usage"))));
        listeners.clear();
        Bukkit.players.clear();
        Bukkit.pluginManager = (listener, owner) -> listeners.add(listener);
        Bukkit.console = message -> say("console", message);
        plugin.onEnable();
        return log.substring(start);
    }

    /** Runs one console line: "login NAME IP [op]", "NAME /COMMAND ARGS" or "COMMAND ARGS"; returns what was said. */
    public static String run(String line) throws Exception {
        int start = log.length();
        String[] words = line.trim().split(" +");
        if (words[0].equals("login")) {
            login(words[1], words[2], words.length > 3 && words[3].equals("op"));
        } else if (words.length > 1 && words[1].startsWith("/")) {
            Player player = Bukkit.getPlayer(words[0]);
            if (player == null) {
                say("console", words[0] + " is not online");
            } else {
                command(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
            }
        } else {
            command(Bukkit.console, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        return log.substring(start);
    }

    static void login(String name, String ip, boolean op) throws Exception {
        AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(InetAddress.getByName(ip));
        fire(login);
        if (login.result != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            say(name, "kicked: " + login.kickMessage);
            return;
        }
        Player player = new Person(name, op);
        Bukkit.players.put(name.toLowerCase(), player);
        say("console", name + " joined");
        fire(new PlayerJoinEvent(player));
    }

    /** A command whose executor returns false sends its usage, as a server does. */
    static void command(CommandSender sender, String label, String[] args) {
        PluginCommand command = plugin.getCommand(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (!command.executor.onCommand(sender, command, label, args)) {
            sender.sendMessage(command.usage.replace("<command>", label));
        }
    }

    /** Calls each registered @EventHandler method that takes the event. */
    static void fire(Object event) throws Exception {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    static void say(String to, String message) {
        String line = "[to " + to + "] " + message;
        System.out.println(line);
        log.append(line).append('\n');
    }

    /** An online player; operators hold every permission, others none. */
    record Person(String name, boolean op) implements Player {

        public String getName() {
            return name;
        }

        public boolean hasPermission(String permission) {
            return op;
        }

        public void sendMessage(String message) {
            say(name, message);
        }
    }
}
