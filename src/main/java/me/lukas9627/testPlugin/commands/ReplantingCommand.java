/*
 * Gives the sending player one Replanting book from the injected Replanting and confirms it with a
 * configured message.
 */
package me.lukas9627.testPlugin.commands;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.enchanting.Replanting;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReplantingCommand implements CommandExecutor {

    private final Replanting replanting;

    public ReplantingCommand(Replanting replanting) {
        this.replanting = replanting;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get only the short players-only message and no book; returning true
        // on both paths keeps Bukkit from showing the usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only-short"));
            return true;
        }
        player.getInventory().addItem(replanting.createReplantingBook());
        player.sendMessage(MessageConfig.get().msg("enchant-commands.replanting-received"));
        return true;
    }
}
