/*
 * Lists a player's waypoints from PathManager in the same layout as the home list: header, count
 * against the allowance, one numbered entry per waypoint with world and whole-number coordinates,
 * then footers. A zero allowance stops the command with a no-access message instead.
 */
package me.lukas9627.testPlugin.travel;

import java.util.LinkedHashMap;
import java.util.Map;

import me.lukas9627.testPlugin.MessageConfig;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /path -- lists all waypoints (named locations saved with /addpoint).
 * To teleport to a waypoint, use /goto <Name>.
 * To create a waypoint, use /addpoint <Name>.
 */
public class PathCommand implements CommandExecutor {

    private final PathManager pathManager;

    public PathCommand(PathManager pathManager) {
        this.pathManager = pathManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }
        MessageConfig mc = MessageConfig.get();

        int allowed = pathManager.getAllowedPoints(player.getUniqueId());
        if (allowed == 0) {
            player.sendMessage(mc.msg("waypoints.path-no-access"));
            return true;
        }

        // For a player with no entry, getPoints returns a new empty map, so the empty-list message
        // is shown.
        LinkedHashMap<String, Location> points = pathManager.getPoints(player.getUniqueId());

        player.sendMessage(mc.msg("path-list.header"));
        player.sendMessage(mc.msg("path-list.count", "current", points.size(), "max", allowed));
        player.sendMessage("");

        if (points.isEmpty()) {
            player.sendMessage(mc.msg("path-list.empty"));
        } else {
            int i = 1;
            // Iterates the LinkedHashMap, so entries appear in the order they were put into the
            // map.
            for (Map.Entry<String, Location> entry : points.entrySet()) {
                Location loc = entry.getValue();
                // Coordinates are rounded with "%.0f", so y = 70.2 prints as "70".
                player.sendMessage(mc.msg("path-list.entry",
                        "num", i++, "name", entry.getKey(),
                        "world", loc.getWorld().getName(),
                        "x", String.format("%.0f", loc.getX()),
                        "y", String.format("%.0f", loc.getY()),
                        "z", String.format("%.0f", loc.getZ())));
            }
        }

        player.sendMessage("");
        player.sendMessage(mc.msg("path-list.footer-commands"));
        player.sendMessage(mc.msg("path-list.footer-divider"));

        return true;
    }
}
