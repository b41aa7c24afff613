/*
 * Handles the abd command for players holding the abd.admin permission: it switches the
 * plugin-wide protection flag and adds the caller to, or removes them from, the notification list.
 * Both are public statics on AntiProxyJoin that the pre-login listener reads on every connection,
 * so a change applies to the next login without a restart. The protection and notify sub-commands
 * need a second argument of on or off. With zero or one argument the usage menu is shown instead.
 */
package commands;

import main.AntiProxyJoin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Set as the executor of abd in AntiProxyJoin.onEnable.
 */
public class cCommands implements CommandExecutor, Listener {

    @Override
    public boolean onCommand(CommandSender Sender, Command Cmd, String Label, String[] Args)
    {
        if (!(Sender instanceof Player)) return false; // If the sender is not a player, just return.

        Player p = (Player) Sender;

        // getName returns the registered command name rather than the label typed, so aliases of
        // abd also pass this check.
        if (Cmd.getName().equalsIgnoreCase("abd")) {
            if (!p.hasPermission("abd.admin")) {
                p.sendMessage("§cTarvikAntiBot Nemas dozvolu za tu komandu!");
                return true;
            }
            // This covers both the bare command and a sub-command with no value. For example,
            // "/abd protection" has length 1 and stops here, so the branches below can read
            // Args[1] without going out of bounds.
            if (Args.length == 0 || Args.length == 1) {
                p.sendMessage("          ");
                p.sendMessage("§c §m-----[----- §cTarvikAntiBot§c §m-----]----");
                p.sendMessage("§c/abd protection [On/Off] - Ukljuci ili iskljuci zastitu od botova");
                p.sendMessage("§c/abd notify [On/Off] - Ukljuci ili ukljuci notifikaciju od botova");
                p.sendMessage("§c §m-----[----- §cPlugin napravio Tarvik §m-----[-----§c");
                p.sendMessage("§c §m-----[----- §cTarvikAntiBot§c §m-----]----");
                return true;
            }

            if (Args[0].equalsIgnoreCase("protection")) {
                if (Args.length == 0) {
                    p.sendMessage("          ");
                    p.sendMessage("§c §m-----[----- §cTarvikAntiBot §c §m-----]----");
                    p.sendMessage("§c/abd protection [On/Off] - Ukljuci ili iskljuci zastitu od botova");
                    p.sendMessage("§c/abd notify [On/Off] - Ukljuci ili ukljuci notifikaciju od botova");
                    p.sendMessage("§c §m-----[----- §cPlugin napravio Tarvik §m-----[-----§c");
                    p.sendMessage("§c §m-----[----- §cTarvikAntiBot §c §m-----]----");
                    return true;
                } else if (Args[1].equalsIgnoreCase("on")) {

                    // Events reads this flag at the start of every pre-login check, so turning it
                    // off stops both the list check and the web lookup for later connections.
                    AntiProxyJoin.protection = true;
                    p.sendMessage("§c TarvikAntiBot Zastita Ukljucena");

                    return true;
                } else if (Args[1].equalsIgnoreCase("off")) {
                    AntiProxyJoin.protection = false;

                    p.sendMessage("§c TarvikAntiBot Zastita Iskljucena");

                    return true;
                }
            }
            if (Args[0].equalsIgnoreCase("notify")) {
                if (Args.length == 0) {
                    p.sendMessage("          ");
                    p.sendMessage("§c §m-----[----- §cTarvikAntiBot §c §m-----]----");
                    p.sendMessage("§c/abd protection [On/Off] - Ukljuci ili iskljuci zastitu od botova");
                    p.sendMessage("§c/abd notify [On/Off] - Ukljuci ili ukljuci notifikaciju od botova");
                    p.sendMessage("§c §m-----[----- §cPlugin napravio Tarvik §m-----[-----§c");
                    p.sendMessage("§c §m-----[----- §cTarvikAntiBot §c §m-----]----");
                    return true;
                } else if (Args[1].equalsIgnoreCase("on")) {

                    // The check ignores case, so a name already stored in any case is not added a
                    // second time.
                    if (!inNotifyList(p))
                        AntiProxyJoin.notifyPlayers.add(p.getName());
                    p.sendMessage("§cTarvikAntiBot Notifikacija  - Upaljena");
                    return true;
                } else if (Args[1].equalsIgnoreCase("off")) {
                    // remove matches the exact stored name and does nothing when the player was
                    // never added.
                    AntiProxyJoin.notifyPlayers.remove(p.getName());
                    p.sendMessage("§cTarvikAntiBot Notifikacija - Iskljucena");
                    return true;
                }

            }
        }
        // Reached by unknown sub-commands and by values other than on or off. Returning true stops
        // Bukkit from printing the usage line.
        return true;
    }



    /**
     * Scans the shared list and returns true at the first name equal to the player's name,
     * ignoring case. An empty list gives false.
     */
    public static boolean inNotifyList(Player p) {

        for (int i = 0; i < AntiProxyJoin.notifyPlayers.size(); i++) {

            if (p.getName().equalsIgnoreCase(AntiProxyJoin.notifyPlayers.get(i))) return true;
        }
        return false;

    }
}
