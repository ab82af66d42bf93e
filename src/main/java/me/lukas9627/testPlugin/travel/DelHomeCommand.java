package me.lukas9627.testPlugin.travel;

import java.util.List;

import me.lukas9627.testPlugin.MessageConfig;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /delhome <Name> and removes one of the player's homes.
 */
public class DelHomeCommand implements CommandExecutor, TabCompleter {

    private final HomeManager homeManager;

    public DelHomeCommand(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }
        MessageConfig mc = MessageConfig.get();

        // Unlike /home there is no default name, so deleting always needs an explicit one.
        if (args.length == 0) {
            player.sendMessage(mc.msg("homes.usage-delhome"));
            return true;
        }

        // Lowercased to match the stored keys, so the messages echo the name in its stored form.
        String name = args[0].toLowerCase();

        if (homeManager.deleteHome(player.getUniqueId(), name)) {
            player.sendMessage(mc.msg("homes.deleted", "name", name));
        } else {
            player.sendMessage(mc.msg("homes.delete-not-found", "name", name));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Non-players own no homes, so nothing is suggested.
        if (!(sender instanceof Player player)) return List.of();
        if (args.length == 1) {
            // Suggests the player's own home names that start with the typed text. The text is
            // compared in lower case because keys are stored lowercased.
            return homeManager.getHomes(player.getUniqueId()).keySet().stream()
                    .filter(h -> h.startsWith(args[0].toLowerCase()))
                    .toList();
        }
        return List.of();
    }
}
