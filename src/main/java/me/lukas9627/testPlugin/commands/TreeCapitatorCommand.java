/*
 * Gives the calling player one book made by TreeCapitator and sends two messages, a confirmation
 * and then a hint. Senders that are not players get the long players-only message instead of the
 * short one used by the other book commands.
 */
package me.lukas9627.testPlugin.commands;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.enchanting.TreeCapitator;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TreeCapitatorCommand implements CommandExecutor {

    private final TreeCapitator treeCapitator;

    public TreeCapitatorCommand(TreeCapitator treeCapitator) {
        this.treeCapitator = treeCapitator;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }
        ItemStack book = treeCapitator.createTreeCapitatorBook();
        player.getInventory().addItem(book);
        player.sendMessage(MessageConfig.get().msg("enchant-commands.treecapitator-received"));
        // Sent after the confirmation, so the player sees the hint as the second line.
        player.sendMessage(MessageConfig.get().msg("enchant-commands.treecapitator-hint"));
        return true;
    }
}
