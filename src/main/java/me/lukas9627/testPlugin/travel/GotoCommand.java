/*
 * Teleports a player to one of their saved waypoints. After the player-only and zero-allowance
 * checks, the lowercased first argument is looked up through PathManager.getPoint. A hit teleports
 * the player; a miss reports the name, then lists the player's waypoint names or, if there are
 * none, sends a hint.
 */
package me.lukas9627.testPlugin.travel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.lukas9627.testPlugin.MessageConfig;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /goto <Name> -- teleports the player to a named waypoint.
 */
public class GotoCommand implements CommandExecutor, TabCompleter {

    private final PathManager pathManager;

    public GotoCommand(PathManager pathManager) {
        this.pathManager = pathManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }
        MessageConfig mc = MessageConfig.get();

        // Because this check comes before the lookup, waypoints saved at a higher Travel level
        // cannot be reached once the allowance is zero.
        if (pathManager.getAllowedPoints(player.getUniqueId()) == 0) {
            player.sendMessage(mc.msg("waypoints.goto-no-access"));
            return true;
        }

        if (args.length == 0) {
            player.sendMessage(mc.msg("waypoints.usage-goto"));
            return true;
        }

        // Lowercased so the lookup matches the lowercase keys addPoint stores.
        String name = args[0].toLowerCase();
        Optional<Location> loc = pathManager.getPoint(player.getUniqueId(), name);

        if (loc.isEmpty()) {
            player.sendMessage(mc.msg("waypoints.goto-not-found", "name", name));
            // Copied into a list for String.join. Names follow the LinkedHashMap's insertion
            // order, e.g. "mine" and "farm" joined with a comma separator wrapped in formatting
            // codes.
            List<String> points = new ArrayList<>(pathManager.getPoints(player.getUniqueId()).keySet());
            if (!points.isEmpty()) {
                player.sendMessage(mc.msg("waypoints.goto-your-waypoints",
                        "waypoints", String.join("\u00a77, \u00a7e", points)));
            } else {
                player.sendMessage(mc.msg("waypoints.goto-hint"));
            }
            return true;
        }

        // The stored Location was cloned when added, so the teleport uses its saved world,
        // position, yaw and pitch.
        player.teleport(loc.get());
        player.sendMessage(mc.msg("waypoints.goto-teleported", "name", name));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player player)) return List.of();
        if (args.length == 1) {
            return pathManager.getPoints(player.getUniqueId()).keySet().stream()
                    .filter(p -> p.startsWith(args[0].toLowerCase()))
                    .toList();
        }
        return List.of();
    }
}
