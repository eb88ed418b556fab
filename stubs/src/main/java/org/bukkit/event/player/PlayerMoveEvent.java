// Stand-in for Bukkit's PlayerMoveEvent (Paper is not served here).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record PlayerMoveEvent(Player getPlayer) {
}
