// Stand-in for Bukkit's BukkitScheduler (Paper is not served here): tasks from any thread, run by the main
// thread's tick, 20 a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable action) {
        return runTaskLater(plugin, action, 1);
    }

    public synchronized BukkitTask runTaskLater(JavaPlugin plugin, Runnable action, long delayTicks) {
        BukkitTask task = new BukkitTask(action, currentTick + Math.max(1, delayTicks));
        tasks.add(task);
        return task;
    }

    /**
     * One tick of the main thread: runs what is due; what those tasks schedule waits for a later tick.
     */
    public void tick() {
        List<BukkitTask> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(task -> task.dueTick <= currentTick && due.add(task));
        }
        for (BukkitTask task : due) {
            if (!task.cancelled) {
                try {
                    task.action.run();
                } catch (RuntimeException ex) {
                    ex.printStackTrace(System.out);
                }
            }
        }
    }
}
