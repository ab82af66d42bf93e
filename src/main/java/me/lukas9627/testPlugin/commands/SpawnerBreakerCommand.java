/*
 * Gives the calling player one book made by SpawnerBreaker and sends a confirmation; senders that
 * are not players get only the short players-only message.
 */
package me.lukas9627.testPlugin.commands;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.enchanting.SpawnerBreaker;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SpawnerBreakerCommand implements CommandExecutor {
    private final SpawnerBreaker spawnerBreaker;

    public SpawnerBreakerCommand(SpawnerBreaker spawnerBreaker) {
        this.spawnerBreaker = spawnerBreaker;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only-short"));
            return true;
        }
        player.getInventory().addItem(spawnerBreaker.createSpawnerBreakerBook());
        player.sendMessage(MessageConfig.get().msg("enchant-commands.spawnerbreaker-received"));
        // Every branch returns true, so Bukkit never shows the command's usage text.
        return true;
    }
}
