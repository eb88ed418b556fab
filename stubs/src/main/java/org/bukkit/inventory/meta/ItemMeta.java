// Stand-in for Bukkit's ItemMeta (Paper is not served here): the name and lore a menu item shows.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.inventory.ItemFlag;

public final class ItemMeta {

    private String displayName = "";
    private List<String> lore = List.of();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    /**
     * Flags only hide tooltip lines in the game; the console shows none of those.
     */
    public void addItemFlags(ItemFlag... flags) {
    }
}
