// Stand-in for Bukkit's Entity (Paper is not served here): the type events hand over, of which Player is one.
package org.bukkit.entity;

public interface Entity {
}
