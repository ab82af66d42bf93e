/*
 * Runs one global stopwatch shown in every online player's action bar. A non-null task means
 * running: start creates a task that fires once a second, pause and resume only flip isPaused, so
 * the task keeps firing but stops counting, and stop cancels the task and resets the count. Status
 * messages come from MessageConfig and are broadcast, except the already-running notice, which
 * goes to the console.
 */
package me.lukas9627.testPlugin;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class TimerManager {

    private final Main plugin;
    /**
     * Elapsed whole seconds, counted only on unpaused ticks.
     */
    private int seconds = 0;
    private boolean isPaused = false;
    /**
     * Null whenever no timer is running; start refuses to run while it is set.
     */
    private BukkitRunnable task = null;

    public TimerManager(Main plugin) {
        this.plugin = plugin;
    }

    public void start() {
        if (task != null) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + MessageConfig.get().msg("timer.already-running"));
            return;
        }

        seconds = 0;
        isPaused = false;

        // The runnable reads seconds and isPaused on every tick, so pause and resume work without
        // rescheduling.
        task = new BukkitRunnable() {
            @Override
            public void run() {
                if (!isPaused) {
                    seconds++;
                    String message = ChatColor.AQUA + formatTime(seconds);
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
                    }
                }
            }
        };
        // The first tick comes after one second, so the first display reads 1s.
        task.runTaskTimer(plugin, 20L, 20L);
        Bukkit.broadcastMessage(ChatColor.GREEN + MessageConfig.get().msg("timer.started"));
    }

    public void pause() {
        // Pausing an already paused timer broadcasts the paused message again.
        if (task == null) {
            Bukkit.broadcastMessage(ChatColor.RED + MessageConfig.get().msg("timer.not-paused-or-running"));
            return;
        }
        isPaused = true;
        Bukkit.broadcastMessage(ChatColor.YELLOW + MessageConfig.get().msg("timer.paused"));
    }

    public void resume() {
        if (task == null || !isPaused) {
            Bukkit.broadcastMessage(ChatColor.RED + MessageConfig.get().msg("timer.not-paused-or-running"));
            return;
        }
        isPaused = false;
        Bukkit.broadcastMessage(ChatColor.GREEN + MessageConfig.get().msg("timer.resumed"));
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }

        // Sends empty action-bar text to clear the display, even when no timer was running.
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
        }

        // Resetting both fields here means a later start begins from zero, unpaused.
        seconds = 0;
        isPaused = false;
        Bukkit.broadcastMessage(ChatColor.RED + MessageConfig.get().msg("timer.stopped"));
    }

    /**
     * Larger units appear only when needed: 3725 becomes "1h 2m 5s", 125 becomes "2m 5s", 59
     * becomes "59s", and 3600 becomes "1h 0m 0s".
     */
    private String formatTime(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int secs = totalSeconds % 60;

        if (hours > 0) {
            return hours + "h " + minutes + "m " + secs + "s";
        } else if (minutes > 0) {
            return minutes + "m " + secs + "s";
        } else {
            return secs + "s";
        }
    }
}
