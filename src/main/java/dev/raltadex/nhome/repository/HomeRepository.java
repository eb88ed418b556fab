/*
 * Asynchronous storage of homes keyed by owner UUID, where each call returns a future instead of
 * blocking. Lookup, delete and touch take a home name that has already been normalised.
 */
package dev.raltadex.nhome.repository;

import dev.raltadex.nhome.model.Home;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public interface HomeRepository {

    CompletableFuture<List<Home>> findAll(UUID ownerUuid);

    CompletableFuture<Optional<Home>> findByName(UUID ownerUuid, String normalizedHomeName);

    CompletableFuture<Integer> count(UUID ownerUuid);

    CompletableFuture<Boolean> upsert(Home home);

    CompletableFuture<Boolean> delete(UUID ownerUuid, String normalizedHomeName);

    CompletableFuture<Void> touch(UUID ownerUuid, String normalizedHomeName);
}
