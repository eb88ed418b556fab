// Stand-in for Bukkit's PermissionAttachmentInfo (Paper is not served here): one permission a player holds,
// and whether it is granted or, set to false, denied.
package org.bukkit.permissions;

public record PermissionAttachmentInfo(String getPermission, boolean getValue) {
}
