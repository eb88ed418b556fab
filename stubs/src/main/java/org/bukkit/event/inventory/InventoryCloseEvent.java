// Stand-in for Bukkit's InventoryCloseEvent (Paper is not served here).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;

public record InventoryCloseEvent(Player getPlayer) {
}
