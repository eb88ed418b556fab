/*
 * Works out a player's home limit: the configured default, raised to at least 1, or the highest
 * number among granted "nhome.limit.N" permission nodes. For example, with a default of 3 and
 * granted nodes nhome.limit.5 and nhome.limit.10, the result is 10, while nhome.limit.abc is
 * skipped and nhome.limit.2 cannot lower the result below 3.
 */
package dev.raltadex.nhome.service;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public final class LimitService {
    public int resolveLimit(Player player, int defaultLimit) {
        int max = Math.max(1, defaultLimit);
        for (PermissionAttachmentInfo permission : player.getEffectivePermissions()) {
            String value = permission.getPermission();
            // A node set to false, as permission plug-ins do to deny it, grants no limit.
            if (!permission.getValue() || !value.startsWith("nhome.limit.")) {
                continue;
            }
            String number = value.substring("nhome.limit.".length());
            try {
                int parsed = Integer.parseInt(number);
                if (parsed > max) {
                    max = parsed;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return Math.max(1, max);
    }
}
