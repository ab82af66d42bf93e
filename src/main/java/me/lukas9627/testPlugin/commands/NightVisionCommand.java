/*
 * Gives the sending player one Night Vision book from the injected NightVision and confirms it
 * with a configured message.
 */
package me.lukas9627.testPlugin.commands;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.enchanting.NightVision;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NightVisionCommand implements CommandExecutor {

    private final NightVision nightVision;

    public NightVisionCommand(NightVision nightVision) {
        this.nightVision = nightVision;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get only the short players-only message and no book; true on both
        // paths keeps Bukkit from printing the usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only-short"));
            return true;
        }
        player.getInventory().addItem(nightVision.createNightVisionBook());
        player.sendMessage(MessageConfig.get().msg("enchant-commands.nightvision-received"));
        return true;
    }
}
