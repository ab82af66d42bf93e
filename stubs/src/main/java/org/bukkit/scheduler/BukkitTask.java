// Stand-in for the Paper API (org.bukkit.scheduler): only what the plugin calls. Not the real server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    final Plugin owner;
    final Runnable runnable;
    final long period;
    int nextRun;
    boolean cancelled, done;

    BukkitTask(Plugin owner, Runnable runnable, int nextRun, long period) {
        this.owner = owner;
        this.runnable = runnable;
        this.nextRun = nextRun;
        this.period = period;
    }

    public void cancel() { cancelled = true; }
}
