// Stand-in for Bukkit's PermissionAttachmentInfo (Paper is not served here): one permission a player holds.
package org.bukkit.permissions;

public record PermissionAttachmentInfo(String getPermission) {
}
