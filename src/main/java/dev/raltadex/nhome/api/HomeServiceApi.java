/*
 * Contract other plugins obtain from the services manager, implemented by HomeService. Lookups,
 * saves, deletes and teleport requests complete through futures, while the home limit and
 * remaining cooldown are answered synchronously.
 */
package dev.raltadex.nhome.api;

import dev.raltadex.nhome.model.Home;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;

public interface HomeServiceApi {
    CompletableFuture<List<Home>> getHomes(UUID playerId);

    CompletableFuture<Optional<Home>> getHome(UUID playerId, String name);

    CompletableFuture<SetHomeResult> setHome(Player player, String name);

    CompletableFuture<Boolean> deleteHome(UUID playerId, String name);

    CompletableFuture<TeleportRequestResult> requestTeleport(Player player, String name);

    int resolveHomeLimit(Player player);

    long getRemainingCooldownSeconds(UUID playerId);
}
