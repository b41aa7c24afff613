// Stand-in for Bukkit's PluginCommand: a command of plugin.yml and its executor.
package org.bukkit.command;

public final class PluginCommand extends Command {

    public final String usage;
    public CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
