/*
 * Hands the sending player a new AutoSmelt book from the injected AutoSmelt, then sends two
 * configured messages: a receipt and a hint.
 */
package me.lukas9627.testPlugin.commands;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.enchanting.AutoSmelt;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class AutoSmeltCommand implements CommandExecutor {

    private final AutoSmelt autoSmelt;

    public AutoSmeltCommand(AutoSmelt autoSmelt) {
        this.autoSmelt = autoSmelt;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get the long players-only message and nothing is created; true is
        // returned on each path, so Bukkit never shows the usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }

        // A new book is built on every call, so repeated use gives one more book each time.
        ItemStack book = autoSmelt.createAutoSmeltBook();
        player.getInventory().addItem(book);

        player.sendMessage(MessageConfig.get().msg("enchant-commands.autosmelt-received"));
        player.sendMessage(MessageConfig.get().msg("enchant-commands.autosmelt-hint"));
        return true;
    }
}
