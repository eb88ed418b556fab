// Stand-in for Bukkit's BukkitTask (Paper is not served here): a task due at a tick of the main thread.
package org.bukkit.scheduler;

public final class BukkitTask {

    final Runnable action;
    final long dueTick;
    volatile boolean cancelled;

    BukkitTask(Runnable action, long dueTick) {
        this.action = action;
        this.dueTick = dueTick;
    }

    public void cancel() {
        cancelled = true;
    }
}
