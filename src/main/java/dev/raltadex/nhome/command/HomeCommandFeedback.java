/*
 * Turns a teleport result into one player message, shared by both branches of the home command.
 */
package dev.raltadex.nhome.command;

import dev.raltadex.nhome.api.TeleportRequestResult;
import dev.raltadex.nhome.config.ConfigManager;
import dev.raltadex.nhome.config.MessageService;
import dev.raltadex.nhome.service.HomeService;

import java.util.Map;

import org.bukkit.entity.Player;

public final class HomeCommandFeedback {

    /**
     * Holds only a static method, so it is never instantiated.
     */
    private HomeCommandFeedback() {
    }

    public static void sendTeleportResult(
            Player player,
            TeleportRequestResult result,
            HomeService homeService,
            ConfigManager configManager,
            MessageService messages,
            String homeName
    ) {
        switch (result) {
            // NOT_FOUND and WORLD_NOT_FOUND both send home.not-found, so a home whose world is
            // missing looks to the player like a missing home.
            case NOT_FOUND -> messages.send(player, "home.not-found", Map.of("name", homeName));
            case INVALID_NAME -> messages.send(player, "general.invalid-name");
            // Remaining cooldown is read when the message is sent, so it reflects time elapsed
            // since the request was rejected.
            case ON_COOLDOWN -> messages.send(player, "home.cooldown", Map.of("seconds", String.valueOf(homeService.getRemainingCooldownSeconds(player.getUniqueId()))));
            // Cost is formatted to two decimals with the default locale, e.g. 12.5 becomes
            // "12.50".
            case INSUFFICIENT_FUNDS -> messages.send(player, "economy.not-enough", Map.of("cost", String.format("%.2f", configManager.main().economyCost())));
            case WORLD_NOT_FOUND -> messages.send(player, "home.not-found", Map.of("name", homeName));
            // A second request while one is pending repeats the configured full delay, not the
            // time left.
            case ALREADY_PENDING -> messages.send(player, "home.teleport-started", Map.of("seconds", String.valueOf(configManager.main().teleportDelaySeconds())));
            case STARTED -> messages.send(player, "home.teleport-started", Map.of("seconds", String.valueOf(configManager.main().teleportDelaySeconds())));
            case TELEPORTED -> messages.send(player, "home.teleported", Map.of("name", homeName));
            // A constant without its own case sends nothing.
            default -> {
            }
        }
    }
}
