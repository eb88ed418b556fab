// Stand-in for Bukkit's ItemFlag (Paper is not served here).
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS,
    HIDE_ATTRIBUTES
}
