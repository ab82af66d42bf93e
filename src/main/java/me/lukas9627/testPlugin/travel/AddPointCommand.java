/*
 * Handles the add-waypoint command. It rejects non-players and players whose Travel-based waypoint
 * allowance is zero, then asks PathManager to store the player's current location under the first
 * argument. It then reports either the new count or the limit.
 */
package me.lukas9627.testPlugin.travel;

import java.util.List;

import me.lukas9627.testPlugin.MessageConfig;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class AddPointCommand implements CommandExecutor, TabCompleter {

    private final PathManager pathManager;

    public AddPointCommand(PathManager pathManager) {
        this.pathManager = pathManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }
        MessageConfig mc = MessageConfig.get();

        // An allowance of zero means the Travel level grants no waypoints, so the command stops
        // before looking at arguments and sends its own message; addPoint would also refuse in
        // this case.
        if (pathManager.getAllowedPoints(player.getUniqueId()) == 0) {
            player.sendMessage(mc.msg("waypoints.no-access"));
            player.sendMessage(mc.msg("waypoints.no-access-hint"));
            return true;
        }

        if (args.length == 0) {
            player.sendMessage(mc.msg("waypoints.usage-addpoint"));
            return true;
        }

        String name = args[0];
        int allowed = pathManager.getAllowedPoints(player.getUniqueId());
        // Counted before addPoint runs, so the success message shows current + 1 and the limit
        // message shows the unchanged count.
        int current = pathManager.getPoints(player.getUniqueId()).size();

        // The name is passed as typed, and addPoint stores it lowercased. It returns false only
        // when the allowance is zero or a new name would exceed it.
        boolean success = pathManager.addPoint(player.getUniqueId(), name, player.getLocation());
        if (success) {
            player.sendMessage(mc.msg("waypoints.set-success",
                    "name", name, "current", current + 1, "max", allowed));
        } else {
            player.sendMessage(mc.msg("waypoints.set-limit", "current", current, "max", allowed));
            player.sendMessage(mc.msg("waypoints.set-limit-hint"));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument gets a suggestion: a placeholder rather than existing names,
        // since the waypoint is new.
        if (args.length == 1) {
            return List.of("<Name>");
        }
        return List.of();
    }
}
