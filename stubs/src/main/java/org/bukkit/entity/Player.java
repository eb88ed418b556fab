// Stand-in for Bukkit's Player (Paper is not served here): one joined player, printing what the game would show.
package org.bukkit.entity;

import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public final class Player extends OfflinePlayer implements CommandSender, Entity {

    private final Set<String> permissions;
    private volatile Location location;
    private volatile boolean online = true;
    private Inventory openInventory;

    public Player(String name, Set<String> permissions, Location location) {
        super(name);
        this.permissions = permissions;
        this.location = location;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isDead() {
        // Always false here, where Bukkit reflects the player's health.
        return false;
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Walking there, as the console's move line does; the caller fires the move event.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean teleport(Location target) {
        // Always succeeds and fires no teleport event, unlike Bukkit, where a cancelled
        // PlayerTeleportEvent makes it return false.
        location = target.clone();
        System.out.println("* " + getName() + " -> " + target);
        return true;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + Server.strip(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only the exact names given at join count, with no permission defaults or child
        // permissions, unlike Bukkit.
        return permissions.contains(permission);
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return permissions.stream().map(name -> new PermissionAttachmentInfo(name, true)).collect(Collectors.toSet());
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    /**
     * Opening a menu over another closes that one first, with its close event.
     */
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
    }

    public void closeInventory() {
        if (openInventory != null) {
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this));
            openInventory = null;
        }
    }

    public void quit() {
        closeInventory();
        online = false;
    }
}
