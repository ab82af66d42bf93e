package me.lukas9627.testPlugin.commands;

import me.lukas9627.testPlugin.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles /resume. Resumes a paused timer. The manager broadcasts when nothing is paused.
 */
public class ResumeCommand implements CommandExecutor {

    private final Main plugin;

    public ResumeCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any sender may use it, including the console. The command is only registered when
        // features.timer is on, so getTimerManager is never null here.
        plugin.getTimerManager().resume();
        return true;
    }
}
