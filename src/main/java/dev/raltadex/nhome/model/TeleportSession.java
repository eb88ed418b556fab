/*
 * Pending delayed teleport: player, target home, origin location, scheduled task.
 */
package dev.raltadex.nhome.model;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.scheduler.BukkitTask;

public record TeleportSession(UUID playerId, String homeName, Location origin, BukkitTask task) {
}
