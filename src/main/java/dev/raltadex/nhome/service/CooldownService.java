/*
 * Tracks when each player last used a timed action and reports how many whole seconds remain. The
 * cooldown length is passed on every query rather than stored, so a changed setting applies at
 * once to earlier marks.
 */
package dev.raltadex.nhome.service;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CooldownService {

    /**
     * Concurrent map holding epoch milliseconds of each player's latest mark.
     */
    private final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();

    public long remainingSeconds(UUID playerId, int cooldownSeconds) {
        if (cooldownSeconds <= 0) {
            return 0L;
        }

        Long lastUse = cooldowns.get(playerId);
        if (lastUse == null) {
            return 0L;
        }

        // Elapsed time is truncated to whole seconds. With 15 seconds and 2.9 seconds passed,
        // elapsed is 2 and 13 remain.
        long elapsed = (System.currentTimeMillis() - lastUse) / 1000;
        long remaining = cooldownSeconds - elapsed;
        return Math.max(0L, remaining);
    }

    public void mark(UUID playerId) {
        cooldowns.put(playerId, System.currentTimeMillis());
    }
}
