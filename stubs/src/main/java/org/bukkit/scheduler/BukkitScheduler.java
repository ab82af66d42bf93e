// Stand-in for the Paper API (org.bukkit.scheduler): only what the plugin calls. Not the real server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

// Runs each task on the tick it is due, on the main thread. A delay below 1 means the next tick;
// a timer period of 0 means every tick. An exception is logged and the task keeps its schedule.
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private int now;

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, -1); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    // Null cancels every task.
    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> plugin == null || t.owner == plugin).forEach(BukkitTask::cancel);
    }

    // Host: called by Server#tick with the new tick number.
    public void heartbeat(int tick) {
        now = tick;
        for (BukkitTask t : List.copyOf(tasks)) {
            if (t.cancelled || t.nextRun > tick) continue;
            try {
                t.runnable.run();
            } catch (Throwable e) {
                System.err.println("Task of " + (t.owner == null ? "the server" : t.owner.getName()) + " threw an exception");
                e.printStackTrace();
            }
            if (t.period > 0) t.nextRun = tick + (int) t.period; else t.done = true;
        }
        tasks.removeIf(t -> t.cancelled || t.done);
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(plugin, runnable, now + (int) Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }
}
