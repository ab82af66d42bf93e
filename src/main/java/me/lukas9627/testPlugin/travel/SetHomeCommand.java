/*
 * Saves the player's current location as a home through HomeManager.setHome, named by the first
 * argument or "home" by default. It then reports success or the limit.
 */
package me.lukas9627.testPlugin.travel;

import me.lukas9627.testPlugin.MessageConfig;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /sethome [name] -- saves the player's current location as a home. The limit rules live in
 * HomeManager.setHome.
 */
public class SetHomeCommand implements CommandExecutor {

    private final HomeManager homeManager;

    public SetHomeCommand(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }

        // Checked here to give a distinct no-access message; setHome would also refuse a zero
        // allowance.
        int allowed = homeManager.getAllowedHomes(player.getUniqueId());
        if (allowed == 0) {
            player.sendMessage(MessageConfig.get().msg("homes.set-no-access"));
            player.sendMessage(MessageConfig.get().msg("homes.set-no-access-hint"));
            return true;
        }

        // Lowercased so the name echoed in messages matches the stored key.
        String name = args.length > 0 ? args[0].toLowerCase() : "home";

        // Fails only when a new name would exceed the allowance; overwriting an existing home
        // succeeds. On success, setHome writes homes.yml immediately.
        boolean success = homeManager.setHome(player.getUniqueId(), name, player.getLocation());
        if (success) {
            player.sendMessage(MessageConfig.get().msg("homes.set-success", "name", name));
        } else {
            // Read after the failed call, so this is the unchanged count. Here it is always at
            // least allowed.
            int currentHomes = homeManager.getHomes(player.getUniqueId()).size();
            player.sendMessage(MessageConfig.get().msg("homes.set-limit", "current", currentHomes, "max", allowed));
            player.sendMessage(MessageConfig.get().msg("homes.set-limit-hint"));
        }
        return true;
    }
}
