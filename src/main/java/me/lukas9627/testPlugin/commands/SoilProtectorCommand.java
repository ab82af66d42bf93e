/*
 * Gives the calling player one book made by SoilProtector and sends a confirmation; console and
 * other non-player senders only get the short players-only message.
 */
package me.lukas9627.testPlugin.commands;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.enchanting.SoilProtector;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SoilProtectorCommand implements CommandExecutor {
    private final SoilProtector soilProtector;

    public SoilProtectorCommand(SoilProtector soilProtector) {
        this.soilProtector = soilProtector;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only-short"));
            return true;
        }
        player.getInventory().addItem(soilProtector.createSoilProtectorBook());
        player.sendMessage(MessageConfig.get().msg("enchant-commands.soilprotector-received"));
        // Every branch returns true, so Bukkit never shows the command's usage text.
        return true;
    }
}
