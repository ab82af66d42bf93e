// Stand-in for the Paper API (org.bukkit.command): only what the plugin calls. Not the real server.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
