/*
 * Creates, lists, deletes and teleports players to named homes, combining storage, cooldown, cost,
 * permission-based limits and delayed teleports. Names are validated and lowercased before any
 * storage access, so lookups ignore case. A teleport request runs cheap checks synchronously,
 * looks the home up asynchronously, and then moves to the server's main thread to withdraw money
 * and start the teleport. Cooldown marking and last-used bookkeeping happen only in the completion
 * callback handed to TeleportService, so a cancelled or refused teleport leaves no cooldown
 * behind.
 */
package dev.raltadex.nhome.service;

import dev.raltadex.nhome.api.HomeServiceApi;
import dev.raltadex.nhome.api.SetHomeResult;
import dev.raltadex.nhome.api.TeleportRequestResult;
import dev.raltadex.nhome.config.ConfigManager;
import dev.raltadex.nhome.config.MainConfig;
import dev.raltadex.nhome.model.Home;
import dev.raltadex.nhome.repository.HomeRepository;
import dev.raltadex.nhome.repository.PlayerDataRepository;
import dev.raltadex.nhome.util.HomeNameValidator;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class HomeService implements HomeServiceApi {
    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final HomeRepository homeRepository;
    private final PlayerDataRepository playerDataRepository;
    private final CooldownService cooldownService;
    private final LimitService limitService;
    private final EconomyService economyService;
    private final TeleportService teleportService;

    public HomeService(
            JavaPlugin plugin,
            ConfigManager configManager,
            HomeRepository homeRepository,
            PlayerDataRepository playerDataRepository,
            CooldownService cooldownService,
            LimitService limitService,
            EconomyService economyService,
            TeleportService teleportService
    ) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.homeRepository = homeRepository;
        this.playerDataRepository = playerDataRepository;
        this.cooldownService = cooldownService;
        this.limitService = limitService;
        this.economyService = economyService;
        this.teleportService = teleportService;
    }

    @Override
    public CompletableFuture<List<Home>> getHomes(UUID playerId) {
        return homeRepository.findAll(playerId);
    }

    @Override
    public CompletableFuture<Optional<Home>> getHome(UUID playerId, String name) {
        // The name is only lowercased, not checked against the name rules, so a lookup matches a
        // home saved as "Base" whether asked for as "base" or "BASE".
        String normalized = validator().normalize(name);
        return homeRepository.findByName(playerId, normalized);
    }

    @Override
    public CompletableFuture<SetHomeResult> setHome(Player player, String name) {
        HomeNameValidator validator = validator();
        // Rejecting the name before touching storage returns an already completed future, so
        // callers can treat every outcome the same way.
        if (!validator.isValid(name)) {
            return CompletableFuture.completedFuture(SetHomeResult.INVALID_NAME);
        }

        String normalized = validator.normalize(name);
        UUID playerId = player.getUniqueId();

        // Overwriting an existing home replaces its position and is never counted against the
        // limit, so a player at the limit can still move an existing home.
        return homeRepository.findByName(playerId, normalized).thenCompose(existing -> {
            if (existing.isPresent()) {
                return homeRepository.upsert(toHome(player, normalized))
                        .thenApply(ignored -> SetHomeResult.UPDATED);
            }

            // The limit is compared with the stored count before inserting: with a limit of 3, a
            // count of 3 gives LIMIT_REACHED and a count of 2 gives CREATED.
            int limit = resolveHomeLimit(player);
            return homeRepository.count(playerId).thenCompose(count -> {
                if (count >= limit) {
                    return CompletableFuture.completedFuture(SetHomeResult.LIMIT_REACHED);
                }
                return homeRepository.upsert(toHome(player, normalized))
                        .thenApply(ignored -> SetHomeResult.CREATED);
            });
        });
    }

    @Override
    public CompletableFuture<Boolean> deleteHome(UUID playerId, String name) {
        // The result is whatever the repository reports for the delete; the name is lowercased the
        // same way as when it was saved.
        String normalized = validator().normalize(name);
        return homeRepository.delete(playerId, normalized);
    }

    @Override
    public CompletableFuture<TeleportRequestResult> requestTeleport(Player player, String name) {
        // The config is read once, and this same object is used by every later step, including the
        // callback that runs after a delayed teleport.
        MainConfig config = configManager.main();
        HomeNameValidator validator = validator();
        if (!validator.isValid(name)) {
            return CompletableFuture.completedFuture(TeleportRequestResult.INVALID_NAME);
        }

        String normalized = validator.normalize(name);
        // Checking for a pending teleport first means a second request is refused before any
        // cooldown, balance or storage work is done.
        if (teleportService.hasPending(player.getUniqueId())) {
            return CompletableFuture.completedFuture(TeleportRequestResult.ALREADY_PENDING);
        }

        // Players with the cooldown bypass permission skip this check; the cooldown length comes
        // from config and is passed in on each call.
        if (config.cooldownEnabled() && !player.hasPermission("nhome.bypass.cooldown")) {
            long remaining = cooldownService.remainingSeconds(player.getUniqueId(), config.cooldownSeconds());
            if (remaining > 0) {
                return CompletableFuture.completedFuture(TeleportRequestResult.ON_COOLDOWN);
            }
        }

        // Only the balance is checked here; the money is withdrawn later, after the home and its
        // world are found, so a missing home costs nothing.
        if (config.economyEnabled()
                && !player.hasPermission("nhome.bypass.cost")
                && economyService.isAvailable()
                && !economyService.has(player, config.economyCost())) {
            return CompletableFuture.completedFuture(TeleportRequestResult.INSUFFICIENT_FUNDS);
        }

        return homeRepository.findByName(player.getUniqueId(), normalized).thenCompose(optionalHome -> {
            if (optionalHome.isEmpty()) {
                return CompletableFuture.completedFuture(TeleportRequestResult.NOT_FOUND);
            }

            Home home = optionalHome.get();
            // A home whose stored data cannot be turned into a location gives WORLD_NOT_FOUND
            // instead of a teleport.
            Optional<Location> location = home.toLocation();
            if (location.isEmpty()) {
                return CompletableFuture.completedFuture(TeleportRequestResult.WORLD_NOT_FOUND);
            }

            CompletableFuture<TeleportRequestResult> resultFuture = new CompletableFuture<>();
            // The withdrawal and the teleport run inside a scheduler task on the server's main
            // thread, whichever thread completed the lookup; the future is completed from inside
            // that task.
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                // The same four conditions as the earlier balance check are repeated, because the
                // balance may have changed during the lookup; a failed withdrawal still gives
                // INSUFFICIENT_FUNDS.
                if (config.economyEnabled()
                        && !player.hasPermission("nhome.bypass.cost")
                        && economyService.isAvailable()
                        && !economyService.withdraw(player, config.economyCost())) {
                    resultFuture.complete(TeleportRequestResult.INSUFFICIENT_FUNDS);
                    return;
                }

                // The callback runs only when the player is actually moved, immediately or after
                // the delay, so the cooldown starts and the home is recorded as last used only for
                // a completed teleport.
                boolean started = teleportService.start(player, normalized, location.get(), config, () -> {
                    if (config.cooldownEnabled() && !player.hasPermission("nhome.bypass.cooldown")) {
                        cooldownService.mark(player.getUniqueId());
                    }
                    homeRepository.touch(player.getUniqueId(), normalized);
                    playerDataRepository.setLastHome(player.getUniqueId(), normalized);
                });

                // start refuses when another teleport became pending after the early check, which
                // is why this case reports ALREADY_PENDING.
                if (!started) {
                    // Refund the cost withdrawn above
                    if (config.economyEnabled()
                            && !player.hasPermission("nhome.bypass.cost")
                            && economyService.isAvailable()) {
                        economyService.deposit(player, config.economyCost());
                    }
                    resultFuture.complete(TeleportRequestResult.ALREADY_PENDING);
                    return;
                }

                // This mirrors the delay rule inside TeleportService.start: a bypass or a delay of
                // zero or less means the player was already moved, while a delay of 3 seconds
                // gives STARTED.
                if (player.hasPermission("nhome.bypass.delay") || config.teleportDelaySeconds() <= 0) {
                    resultFuture.complete(TeleportRequestResult.TELEPORTED);
                    return;
                }

                resultFuture.complete(TeleportRequestResult.STARTED);
            });
            return resultFuture;
        });
    }

    /**
     * Tries the last used home while it still exists, then the configured default name, then the
     * only home if exactly one exists, and otherwise reports NOT_FOUND. Every path goes through
     * requestTeleport, so name checks, cooldown and cost all still apply.
     */
    public CompletableFuture<TeleportRequestResult> requestTeleportDefault(Player player) {
        MainConfig config = configManager.main();
        UUID playerId = player.getUniqueId();
        // When no last home is stored, an empty Optional stands in so the next step handles both
        // cases alike; a stored name whose home has been deleted also comes back empty.
        return playerDataRepository.findLastHome(playerId).thenCompose(lastName -> lastName.isPresent()
                ? homeRepository.findByName(playerId, lastName.get())
                : CompletableFuture.completedFuture(Optional.<Home>empty())).thenCompose(lastHome -> {
            if (lastHome.isPresent()) {
                return requestTeleport(player, lastHome.get().name());
            }
            // The configured default name is lowercased to match how names are stored;
            // requestTeleport then validates it like any typed name.
            return homeRepository.findByName(playerId, validator().normalize(config.defaultHomeName())).thenCompose(home -> {
                if (home.isPresent()) {
                    return requestTeleport(player, home.get().name());
                }
                return homeRepository.findAll(playerId).thenCompose(homes -> {
                    // With zero homes or two or more, no home can be picked, so the result is
                    // NOT_FOUND.
                    if (homes.size() == 1) {
                        return requestTeleport(player, homes.get(0).name());
                    }
                    return CompletableFuture.completedFuture(TeleportRequestResult.NOT_FOUND);
                });
            });
        });
    }

    @Override
    public int resolveHomeLimit(Player player) {
        // The configured default is the floor; permission nodes can only raise it.
        return limitService.resolveLimit(player, configManager.main().defaultHomeLimit());
    }

    @Override
    public long getRemainingCooldownSeconds(UUID playerId) {
        MainConfig config = configManager.main();
        // When cooldowns are disabled, 0 is returned without asking the cooldown service; bypass
        // permissions are not considered here, since only an id is given.
        if (!config.cooldownEnabled()) {
            return 0L;
        }
        return cooldownService.remainingSeconds(playerId, config.cooldownSeconds());
    }

    /**
     * The home is built from the player's current world, coordinates, yaw and pitch, and the
     * current time is passed for both timestamp fields.
     */
    private Home toHome(Player player, String name) {
        var location = player.getLocation();
        return new Home(
                player.getUniqueId(),
                name,
                location.getWorld().getName(),
                location.getX(),
                location.getY(),
                location.getZ(),
                location.getYaw(),
                location.getPitch(),
                System.currentTimeMillis(),
                System.currentTimeMillis()
        );
    }

    private HomeNameValidator validator() {
        // A new validator is made on each call from the current config, so a changed maximum name
        // length applies to the next request.
        return new HomeNameValidator(configManager.main().maxHomeNameLength());
    }
}
