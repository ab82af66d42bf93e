package me.lukas9627.testPlugin.commands;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.skills.SkillGUI;
import me.lukas9627.testPlugin.skills.SkillManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /skills and opens the skill overview for the sender.
 */
public class SkillCommand implements CommandExecutor {

    private final SkillManager skillManager;

    public SkillCommand(SkillManager skillManager) {
        this.skillManager = skillManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players can open an inventory. Returning true keeps Bukkit from printing the usage
        // text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only"));
            return true;
        }

        // Arguments are ignored; the overview always opens for the sender's own skills.
        SkillGUI.open(player, skillManager);
        return true;
    }
}
