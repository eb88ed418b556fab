/*
 * Asynchronous per-player last-used home name; empty Optional means nothing recorded.
 */
package dev.raltadex.nhome.repository;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public interface PlayerDataRepository {

    CompletableFuture<Optional<String>> findLastHome(UUID ownerUuid);

    CompletableFuture<Void> setLastHome(UUID ownerUuid, String homeName);
}
