// Stand-in for the Paper API (org.bukkit.scheduler): only what the plugin calls. Not the real server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Only cancel, runTaskTimer and runTaskLater of Bukkit's BukkitRunnable are here; an instance
 * still schedules once, as in Bukkit.
 */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        checkNotScheduled();
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        checkNotScheduled();
        return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }

    private void checkNotScheduled() {
        if (task != null) throw new IllegalStateException("Already scheduled");
    }
}
