/*
 * Serves the nhome PlaceholderAPI placeholders count and cooldown. onRequest lower-cases the key.
 * count blocks on HomeService.getHomes for up to two seconds and falls back to "0" on any timeout
 * or failure. cooldown reads the remaining seconds directly, and unknown keys yield an empty
 * string.
 */
package dev.raltadex.nhome.api;

import dev.raltadex.nhome.service.HomeService;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public final class NHomePlaceholderExpansion extends PlaceholderExpansion {

    private final HomeService homeService;

    public NHomePlaceholderExpansion(HomeService homeService) {
        this.homeService = homeService;
    }

    @Override
    public String getIdentifier() {
        return "nhome";
    }

    @Override
    public String getAuthor() {
        return "homesmith";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        // With no player or UUID every key, including unknown ones, answers "0".
        if (player == null || player.getUniqueId() == null) {
            return "0";
        }

        String key = params.toLowerCase(Locale.ROOT);
        if (key.equals("count")) {
            try {
                // Blocks the calling thread on the database future; the two-second bound limits
                // how long a placeholder request can stall.
                return String.valueOf(homeService.getHomes(player.getUniqueId()).get(2, TimeUnit.SECONDS).size());
            } catch (Exception ex) {
                return "0";
            }
        }
        if (key.equals("cooldown")) {
            return String.valueOf(homeService.getRemainingCooldownSeconds(player.getUniqueId()));
        }

        return "";
    }
}
