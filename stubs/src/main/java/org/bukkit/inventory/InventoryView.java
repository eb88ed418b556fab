// Stand-in for Bukkit's InventoryView (Paper is not served here): the open menu, titled as an Adventure component.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public record InventoryView(Inventory inventory) {

    public Component title() {
        return LegacyComponentSerializer.legacySection().deserialize(inventory.getTitle());
    }
}
