// Stand-in for Bukkit's ItemStack (Paper is not served here).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemStack {

    private ItemMeta meta = new ItemMeta();

    /**
     * The console shows an item's name and lore only, so the material is not kept.
     */
    public ItemStack(Material type) {
    }

    public ItemMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }
}
