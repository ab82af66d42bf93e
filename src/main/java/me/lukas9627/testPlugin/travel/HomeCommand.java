/*
 * Teleports a player to a named home held by HomeManager, using the name "home" when no argument
 * is given. That matches the default SetHomeCommand saves under. A missing name is reported,
 * followed by the player's home list or, if empty, a hint to set one.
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
 * /home [name] -- teleports to a home. Defaults to "home" if no argument given.
 */
public class HomeCommand implements CommandExecutor, TabCompleter {

    private final HomeManager homeManager;

    public HomeCommand(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }

        // A zero allowance blocks teleporting even to homes saved while the Travel level was
        // higher.
        if (homeManager.getAllowedHomes(player.getUniqueId()) == 0) {
            player.sendMessage(MessageConfig.get().msg("homes.no-access"));
            return true;
        }

        // For example, "/home Base" looks up "base" and a bare "/home" looks up "home".
        String name = args.length > 0 ? args[0].toLowerCase() : "home";

        Optional<Location> loc = homeManager.getHome(player.getUniqueId(), name);
        if (loc.isEmpty()) {
            player.sendMessage(MessageConfig.get().msg("homes.not-found", "name", name));
            // getHomes returns an empty map for a player with no entry, which sends the hint
            // branch. HashMap order means the listed names come in no fixed order.
            List<String> homes = new ArrayList<>(homeManager.getHomes(player.getUniqueId()).keySet());
            if (!homes.isEmpty()) {
                player.sendMessage(MessageConfig.get().msg("homes.your-homes",
                        "homes", String.join("\u00a77, \u00a7e", homes)));
            } else {
                player.sendMessage(MessageConfig.get().msg("homes.hint-sethome"));
            }
            return true;
        }

        player.teleport(loc.get());
        player.sendMessage(MessageConfig.get().msg("homes.teleported", "name", name));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player player)) return List.of();
        if (args.length == 1) {
            // Filters on a lowercased prefix, so typing "Ba" suggests "base".
            return homeManager.getHomes(player.getUniqueId()).keySet().stream()
                    .filter(h -> h.startsWith(args[0].toLowerCase()))
                    .toList();
        }
        return List.of();
    }
}
