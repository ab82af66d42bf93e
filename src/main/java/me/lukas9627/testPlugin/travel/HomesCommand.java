/*
 * Lists a player's saved homes: a header, the count against the Travel-based allowance, one
 * numbered entry per home with its world and rounded coordinates, then footer lines. Unlike the
 * waypoint list, it still shows homes when the allowance is zero.
 */
package me.lukas9627.testPlugin.travel;

import java.util.Map;

import me.lukas9627.testPlugin.MessageConfig;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /homes -- shows all of the player's saved homes.
 */
public class HomesCommand implements CommandExecutor {

    private final HomeManager homeManager;

    public HomesCommand(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }
        MessageConfig mc = MessageConfig.get();

        int allowed = homeManager.getAllowedHomes(player.getUniqueId());
        Map<String, Location> homes = homeManager.getHomes(player.getUniqueId());

        player.sendMessage(mc.msg("homes-list.header"));
        // A zero allowance is shown as "?" rather than 0.
        player.sendMessage(mc.msg("homes-list.count", "current", homes.size(), "max", (allowed == 0 ? "?" : allowed)));
        // Empty messages act as blank spacer lines around the list.
        player.sendMessage("");

        if (homes.isEmpty()) {
            player.sendMessage(mc.msg("homes-list.empty"));
        } else {
            // Numbering starts at 1 and follows HashMap iteration order, not the order in which
            // homes were set.
            int i = 1;
            for (Map.Entry<String, Location> entry : homes.entrySet()) {
                Location loc = entry.getValue();
                // "%.0f" rounds each coordinate to a whole number, e.g. x = 12.6 prints as "13".
                player.sendMessage(mc.msg("homes-list.entry",
                        "num", i++, "name", entry.getKey(),
                        "world", loc.getWorld().getName(),
                        "x", String.format("%.0f", loc.getX()),
                        "y", String.format("%.0f", loc.getY()),
                        "z", String.format("%.0f", loc.getZ())));
            }
        }

        player.sendMessage("");
        player.sendMessage(mc.msg("homes-list.footer-commands"));
        player.sendMessage(mc.msg("homes-list.footer-divider"));

        return true;
    }
}
