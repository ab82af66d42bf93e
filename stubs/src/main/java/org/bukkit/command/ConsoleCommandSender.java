// Stand-in for the Paper API (org.bukkit.command): only what the plugin calls. Not the real server.
package org.bukkit.command;

import org.bukkit.Bukkit;

// What it is sent goes to Server#getConsoleLog().
public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) { Bukkit.getServer().getConsoleLog().add(message); }
}
