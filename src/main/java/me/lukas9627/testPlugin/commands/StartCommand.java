package me.lukas9627.testPlugin.commands;

import me.lukas9627.testPlugin.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles /start. Starts the server-wide timer. A second start is refused by the manager itself.
 */
public class StartCommand implements CommandExecutor {

    private final Main plugin;

    public StartCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any sender may use it, including the console. The command is only registered when
        // features.timer is on, so getTimerManager is never null here.
        plugin.getTimerManager().start();
        return true;
    }
}
