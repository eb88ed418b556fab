// Stand-in for Bukkit's EntityDamageEvent (Paper is not served here).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public record EntityDamageEvent(Entity getEntity) {
}
