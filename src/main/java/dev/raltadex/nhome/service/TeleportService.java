/*
 * Runs teleports, either immediately or after a delay, and tracks the delayed ones per player so
 * they can be cancelled. Only delayed teleports get an entry in the pending map; instant ones
 * never do. The entry is removed when its task fires, when it is cancelled, or at shutdown.
 * Movement and damage checks call the cancel methods, and cancelling stops the scheduled task, so
 * the completion action never runs.
 */
package dev.raltadex.nhome.service;

import dev.raltadex.nhome.config.MainConfig;
import dev.raltadex.nhome.model.TeleportSession;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class TeleportService {
    private final JavaPlugin plugin;
    private final Map<UUID, TeleportSession> pending = new ConcurrentHashMap<>();

    public TeleportService(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean hasPending(UUID playerId) {
        return pending.containsKey(playerId);
    }

    public boolean start(Player player, String homeName, Location target, MainConfig config, Runnable completeAction) {
        UUID playerId = player.getUniqueId();
        // Refusing a second teleport while one is pending keeps a single scheduled task per
        // player.
        if (pending.containsKey(playerId)) {
            return false;
        }

        int delay = player.hasPermission("nhome.bypass.delay") ? 0 : Math.max(0, config.teleportDelaySeconds());
        if (delay <= 0) {
            player.teleport(target);
            completeAction.run();
            return true;
        }

        // The starting position is cloned so later movement checks compare against where the
        // player stood when the request began.
        Location origin = player.getLocation().clone();
        BukkitTask task = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The entry is removed first, so the player can request again even if this run returns
            // early; an offline or dead player is not moved and the completion action is skipped.
            pending.remove(playerId);
            if (!player.isOnline() || player.isDead()) {
                return;
            }
            player.teleport(target);
            completeAction.run();
        }, delay * 20L); // seconds to ticks

        // The delay is at least 20 ticks, so when start is called on the main thread, the task
        // cannot fire before this entry is stored.
        pending.put(playerId, new TeleportSession(playerId, homeName, origin, task));
        return true;
    }

    public void cancel(UUID playerId) {
        TeleportSession session = pending.remove(playerId);
        if (session != null) {
            session.task().cancel();
        }
    }

    public boolean cancelIfMoved(Player player, MainConfig config) {
        if (!config.cancelOnMove()) {
            return false;
        }

        TeleportSession session = pending.get(player.getUniqueId());
        if (session == null) {
            return false;
        }

        Location current = player.getLocation();
        Location origin = session.origin();
        // A missing world on either location, or a change of world, cancels the teleport outright.
        if (current.getWorld() == null || origin.getWorld() == null) {
            cancel(player.getUniqueId());
            return true;
        }

        if (!current.getWorld().getUID().equals(origin.getWorld().getUID())) {
            cancel(player.getUniqueId());
            return true;
        }

        // Each axis is compared in whole blocks. With a threshold of 1, moving from x=10 to x=12
        // is a difference of 2 and cancels the teleport; a threshold of 0 cancels on any change of
        // block.
        int threshold = Math.max(0, config.movementThresholdBlocks());
        boolean moved = Math.abs(current.getBlockX() - origin.getBlockX()) > threshold
                || Math.abs(current.getBlockY() - origin.getBlockY()) > threshold
                || Math.abs(current.getBlockZ() - origin.getBlockZ()) > threshold;

        if (moved) {
            cancel(player.getUniqueId());
            return true;
        }
        return false;
    }

    public boolean cancelOnDamage(UUID playerId, MainConfig config) {
        if (!config.cancelOnDamage()) {
            return false;
        }
        if (!hasPending(playerId)) {
            return false;
        }
        cancel(playerId);
        return true;
    }

    /**
     * Every pending task is cancelled before the map is cleared, so no delayed teleport or
     * completion action runs afterwards.
     */
    public void shutdown() {
        for (TeleportSession session : pending.values()) {
            session.task().cancel();
        }
        pending.clear();
    }
}
