/*
 * Hands the sending player a new OreMiner book from the injected OreMiner, then sends two
 * configured messages: a receipt and a hint.
 */
package me.lukas9627.testPlugin.commands;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.enchanting.OreMiner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class OreMinerCommand implements CommandExecutor {

    private final OreMiner oreMiner;

    public OreMinerCommand(OreMiner oreMiner) {
        this.oreMiner = oreMiner;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get the long players-only message and nothing is created; each path
        // returns true, so no usage text is shown.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }

        // A new book is built per call, so every use adds one more book.
        ItemStack book = oreMiner.createOreMinerBook();
        player.getInventory().addItem(book);

        player.sendMessage(MessageConfig.get().msg("enchant-commands.oreminer-received"));
        player.sendMessage(MessageConfig.get().msg("enchant-commands.oreminer-hint"));
        return true;
    }
}
