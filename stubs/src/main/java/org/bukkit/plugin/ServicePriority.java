// Stand-in for Bukkit's ServicePriority (Paper is not served here).
package org.bukkit.plugin;

public enum ServicePriority {
    Normal
}
