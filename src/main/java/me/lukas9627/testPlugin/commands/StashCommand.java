/*
 * Tells the player how many stash slots are used out of the fixed StashManager.STASH_SIZE, then
 * opens the stash GUI on page 1; senders that are not players get the long players-only message.
 */
package me.lukas9627.testPlugin.commands;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.stash.StashGUI;
import me.lukas9627.testPlugin.stash.StashManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StashCommand implements CommandExecutor {

    private final StashManager stashManager;

    public StashCommand(StashManager stashManager) {
        this.stashManager = stashManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command,
                             String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }
        // The count is read before the GUI opens, so the header shows the stash as it was when the
        // command ran.
        int used = stashManager.getUsedSlots(player.getUniqueId());
        int total = StashManager.STASH_SIZE;
        player.sendMessage(MessageConfig.get().msg("stash.header", "used", used, "total", total));
        StashGUI.open(player, stashManager, 1);
        return true;
    }
}
