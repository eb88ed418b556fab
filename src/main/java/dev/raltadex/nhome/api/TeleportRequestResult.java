/*
 * Outcomes of a teleport request, each mapped to feedback by HomeCommandFeedback.
 */
package dev.raltadex.nhome.api;

public enum TeleportRequestResult {
    STARTED,
    TELEPORTED,
    NOT_FOUND,
    INVALID_NAME,
    ON_COOLDOWN,
    INSUFFICIENT_FUNDS,
    WORLD_NOT_FOUND,
    ALREADY_PENDING
}
