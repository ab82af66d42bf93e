/*
 * Opens the sending player's backpack at its first page; BackpackManager builds the chest view,
 * while saving and page switching are handled by BackpackListener.
 */
package me.lukas9627.testPlugin.commands;

import java.util.UUID;

import me.lukas9627.testPlugin.MessageConfig;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class BackpackCommand implements CommandExecutor {

    private final BackpackManager backpackManager;

    public BackpackCommand(BackpackManager backpackManager) {
        this.backpackManager = backpackManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }

        UUID uuid = player.getUniqueId();

        // Page 1 is always valid, since buildInventory clamps the page to at least 1; command
        // arguments are ignored, so the backpack cannot open on a later page from here.
        Inventory backpack = backpackManager.buildInventory(uuid, 1);
        player.openInventory(backpack);

        return true;
    }
}
