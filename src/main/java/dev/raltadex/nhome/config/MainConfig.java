/*
 * Immutable settings read from config.yml by ConfigManager, covering the general, teleport,
 * cooldown, economy and menu sections. Material names stay plain strings and are resolved only
 * when items are built.
 */
package dev.raltadex.nhome.config;

public record MainConfig(
    String defaultHomeName,
    int maxHomeNameLength,
    int defaultHomeLimit,
    int maxHomesGuiSize,
    int teleportDelaySeconds,
    boolean cancelOnMove,
    boolean cancelOnDamage,
    int movementThresholdBlocks,
    boolean cooldownEnabled,
    int cooldownSeconds,
    boolean economyEnabled,
    double economyCost,
    String guiTitle,
    String guiHomeMaterial,
    String guiNextMaterial,
    String guiNextName,
    String guiPreviousMaterial,
    String guiPreviousName,
    String guiCloseMaterial,
    String guiCloseName
) {
}
