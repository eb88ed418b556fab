package dev.raltadex.nhome.model;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * One saved home. The name is stored normalized, and both timestamps are epoch milliseconds.
 */
public record Home(
    UUID ownerUuid,
    String name,
    String world,
    double x,
    double y,
    double z,
    float yaw,
    float pitch,
    long createdAt,
    long lastUsedAt
) {

    /**
     * Empty when no world of that name is loaded, so callers can report it instead of failing.
     */
    public Optional<Location> toLocation() {
        World bukkitWorld = Bukkit.getWorld(world);
        if (bukkitWorld == null) {
            return Optional.empty();
        }
        return Optional.of(new Location(bukkitWorld, x, y, z, yaw, pitch));
    }
}
