/*
 * Gives the calling player one book made by SwiftSwim and sends a confirmation; senders that are
 * not players only get the short players-only message.
 */
package me.lukas9627.testPlugin.commands;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.enchanting.SwiftSwim;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SwiftSwimCommand implements CommandExecutor {

    private final SwiftSwim swiftSwim;

    public SwiftSwimCommand(SwiftSwim swiftSwim) {
        this.swiftSwim = swiftSwim;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only-short"));
            return true;
        }
        player.getInventory().addItem(swiftSwim.createSwiftSwimBook());
        player.sendMessage(MessageConfig.get().msg("enchant-commands.swiftswim-received"));
        // Every branch returns true, so Bukkit never shows the command's usage text.
        return true;
    }
}
