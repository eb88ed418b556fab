/*
 * Outcomes of a set-home request, which the commands map to messages.
 */
package dev.raltadex.nhome.api;

public enum SetHomeResult {
    CREATED,
    UPDATED,
    LIMIT_REACHED,
    INVALID_NAME
}
