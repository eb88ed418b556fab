// Stand-in for Bukkit's Listener (Paper is not served here).
package org.bukkit.event;

public interface Listener {
}
