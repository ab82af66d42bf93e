// Stand-in for the Paper API (org.bukkit.command): only what the plugin calls. Not the real server.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
