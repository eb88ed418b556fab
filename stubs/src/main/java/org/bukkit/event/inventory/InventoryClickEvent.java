// Stand-in for Bukkit's InventoryClickEvent (Paper is not served here).
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.InventoryView;

public final class InventoryClickEvent {

    private final Entity whoClicked;
    private final InventoryView view;
    private final int rawSlot;
    private boolean cancelled;

    /**
     * Keeps only the clicker, view and raw slot, with no click type or items.
     */
    public InventoryClickEvent(Entity whoClicked, InventoryView view, int rawSlot) {
        this.whoClicked = whoClicked;
        this.view = view;
        this.rawSlot = rawSlot;
    }

    public Entity getWhoClicked() {
        return whoClicked;
    }

    public InventoryView getView() {
        return view;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
