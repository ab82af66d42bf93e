/*
 * Handles waypoint removal. The lowercased first argument is removed from the player's entries
 * through PathManager.removePoint and the result is reported; tab completion offers the player's
 * saved names.
 */
package me.lukas9627.testPlugin.travel;

import java.util.List;

import me.lukas9627.testPlugin.MessageConfig;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class DelPointCommand implements CommandExecutor, TabCompleter {

    private final PathManager pathManager;

    public DelPointCommand(PathManager pathManager) {
        this.pathManager = pathManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }
        MessageConfig mc = MessageConfig.get();

        if (args.length == 0) {
            player.sendMessage(mc.msg("waypoints.usage-delpoint"));
            return true;
        }

        // Lowercasing matches the keys addPoint writes, so removal ignores case and the echoed
        // name is the lowercase form.
        String name = args[0].toLowerCase();

        // There is no allowance check here, so a player whose allowance has dropped to zero can
        // still delete waypoints.
        if (pathManager.removePoint(player.getUniqueId(), name)) {
            player.sendMessage(mc.msg("waypoints.removed", "name", name));
        } else {
            player.sendMessage(mc.msg("waypoints.remove-not-found", "name", name));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player player)) return List.of();
        if (args.length == 1) {
            // Suggests names starting with the lowercased typed prefix. A player with no entry
            // gets a fresh empty map from getPoints and so gets no suggestions.
            return pathManager.getPoints(player.getUniqueId()).keySet().stream()
                    .filter(p -> p.startsWith(args[0].toLowerCase()))
                    .toList();
        }
        return List.of();
    }
}
