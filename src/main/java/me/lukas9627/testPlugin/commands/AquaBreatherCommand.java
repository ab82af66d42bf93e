/*
 * Gives the sending player one Aqua Breather book built by the injected AquaBreather and confirms
 * it with a configured message.
 */
package me.lukas9627.testPlugin.commands;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.enchanting.AquaBreather;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AquaBreatherCommand implements CommandExecutor {

    private final AquaBreather aquaBreather;

    public AquaBreatherCommand(AquaBreather aquaBreather) {
        this.aquaBreather = aquaBreather;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders only get the short players-only message, and no
        // book is built for them; returning true on both paths keeps Bukkit from printing the
        // command's usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only-short"));
            return true;
        }
        player.getInventory().addItem(aquaBreather.createAquaBreatherBook());
        player.sendMessage(MessageConfig.get().msg("enchant-commands.aquabreather-received"));
        return true;
    }
}
