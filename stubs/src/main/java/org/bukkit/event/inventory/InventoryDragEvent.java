// Stand-in for Bukkit's InventoryDragEvent (Paper is not served here).
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public final class InventoryDragEvent {

    private final InventoryView view;
    private boolean cancelled;

    /**
     * Keeps only the view, with no dragged slots or items.
     */
    public InventoryDragEvent(InventoryView view) {
        this.view = view;
    }

    public InventoryView getView() {
        return view;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
