// Stand-in for Bukkit's static server access; stubs.Runner fills it.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    public static PluginManager pluginManager;
    public static ConsoleCommandSender console;
    /** Online players by lower-case name. */
    public static final Map<String, Player> players = new HashMap<>();

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Matches the exact name, ignoring case. Bukkit also falls back to a name prefix.
     */
    public static Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }
}
