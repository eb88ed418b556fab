// Stand-in for Bukkit's Material (Paper is not served here): the materials NHome's config names.
package org.bukkit;

public enum Material {
    PAPER,
    RED_BED,
    ARROW,
    BARRIER;

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
