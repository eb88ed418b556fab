/*
 * Dispatches the admin command's reload, set, del and list subcommands after checking the
 * nhome.admin permission. reload rereads the configs and reconnects the database with the new
 * settings. The other three resolve a target from a UUID string or a name, call HomeService
 * asynchronously, and reply to the sender on the server thread through the scheduler. set needs
 * the target online because setHome takes a Player; del and list also accept an offline player
 * given by UUID or cached name.
 */
package dev.raltadex.nhome.command;

import dev.raltadex.nhome.api.SetHomeResult;
import dev.raltadex.nhome.config.ConfigManager;
import dev.raltadex.nhome.config.MessageService;
import dev.raltadex.nhome.model.Home;
import dev.raltadex.nhome.service.HomeService;
import dev.raltadex.nhome.storage.DatabaseManager;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class HomeAdminCommand implements CommandExecutor {

    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final DatabaseManager databaseManager;
    private final HomeService homeService;
    private final MessageService messageService;

    public HomeAdminCommand(
            JavaPlugin plugin,
            ConfigManager configManager,
            DatabaseManager databaseManager,
            HomeService homeService,
            MessageService messageService
    ) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.databaseManager = databaseManager;
        this.homeService = homeService;
        this.messageService = messageService;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("nhome.admin")) {
            messageService.send(sender, "general.no-permission");
            return true;
        }

        // No subcommand returns false so Bukkit prints the usage.
        if (args.length == 0) {
            return false;
        }

        // Subcommands match case-insensitively with the root locale, so "RELOAD" works on any
        // server locale.
        String sub = args[0].toLowerCase(Locale.ROOT);
        return switch (sub) {
            case "reload" -> handleReload(sender);
            case "set" -> handleSet(sender, args);
            case "del" -> handleDel(sender, args);
            case "list" -> handleList(sender, args);
            default -> {
                messageService.send(sender, "general.unknown-subcommand");
                yield true;
            }
        };
    }

    private boolean handleReload(CommandSender sender) {
        // Configs are reloaded first so the reconnect uses the new database settings.
        configManager.reloadAll();
        databaseManager.connect(configManager.database());
        messageService.send(sender, "general.reloaded");
        return true;
    }

    private boolean handleSet(CommandSender sender, String[] args) {
        // Expects exactly "set <player> <name>".
        if (args.length != 3) {
            return false;
        }

        Optional<Player> onlineTarget = resolveOnlinePlayer(args[1]);
        if (onlineTarget.isEmpty()) {
            messageService.send(sender, "admin.player-not-found");
            return true;
        }

        Player target = onlineTarget.get();
        // The home is saved through the target's Player object, not the sender's.
        homeService.setHome(target, args[2])
                .thenAccept(result -> plugin.getServer().getScheduler().runTask(plugin, () -> {
                    if (result == SetHomeResult.INVALID_NAME) {
                        messageService.send(sender, "general.invalid-name");
                        return;
                    }
                    if (result == SetHomeResult.LIMIT_REACHED) {
                        // The limit shown is the target's, computed when the reply runs.
                        messageService.send(sender, "sethome.limit-reached", Map.of("limit", String.valueOf(homeService.resolveHomeLimit(target))));
                        return;
                    }
                    // Both CREATED and UPDATED reach this line and send the same success message.
                    messageService.send(sender, "admin.set-success", Map.of("player", target.getName(), "name", args[2].toLowerCase(Locale.ROOT)));
                }));

        return true;
    }

    private boolean handleDel(CommandSender sender, String[] args) {
        // Expects exactly "del <player> <name>".
        if (args.length != 3) {
            return false;
        }

        Optional<UUID> playerId = resolvePlayerId(args[1]);
        if (playerId.isEmpty()) {
            messageService.send(sender, "admin.player-not-found");
            return true;
        }

        homeService.deleteHome(playerId.get(), args[2])
                .thenAccept(deleted -> plugin.getServer().getScheduler().runTask(plugin, () -> {
                    if (!deleted) {
                        messageService.send(sender, "home.not-found", Map.of("name", args[2].toLowerCase(Locale.ROOT)));
                        return;
                    }
                    // The player is echoed as typed in args[1], whether a name or a UUID.
                    messageService.send(sender, "admin.del-success", Map.of("player", args[1], "name", args[2].toLowerCase(Locale.ROOT)));
                }));

        return true;
    }

    private boolean handleList(CommandSender sender, String[] args) {
        // Expects exactly "list <player>".
        if (args.length != 2) {
            return false;
        }

        Optional<UUID> playerId = resolvePlayerId(args[1]);
        if (playerId.isEmpty()) {
            messageService.send(sender, "admin.player-not-found");
            return true;
        }

        homeService.getHomes(playerId.get())
                .thenAccept(homes -> plugin.getServer().getScheduler().runTask(plugin, () -> {
                    // Homes named base and farm join as "base, farm"; an empty list joins to "",
                    // which is replaced by "-".
                    String joined = homes.stream().map(Home::name).collect(Collectors.joining(", "));
                    if (joined.isBlank()) {
                        joined = "-";
                    }
                    messageService.send(sender, "admin.list", Map.of("player", args[1], "homes", joined));
                }));

        return true;
    }

    /**
     * Tries the input as a UUID first, otherwise as an exact online name; empty when that player
     * is offline.
     */
    private Optional<Player> resolveOnlinePlayer(String input) {
        try {
            UUID uuid = UUID.fromString(input);
            return Optional.ofNullable(Bukkit.getPlayer(uuid));
        } catch (IllegalArgumentException ignored) {
            return Optional.ofNullable(Bukkit.getPlayerExact(input));
        }
    }

    private Optional<UUID> resolvePlayerId(String input) {
        try {
            // Any well-formed UUID is accepted even if it never joined, so del then reports
            // not-found and list shows "-".
            return Optional.of(UUID.fromString(input));
        } catch (IllegalArgumentException ignored) {
            // Online players are matched first by exact name before falling back to the offline
            // cache.
            Player online = Bukkit.getPlayerExact(input);
            if (online != null) {
                return Optional.of(online.getUniqueId());
            }

            // Only names the server already has cached resolve here; unknown names give empty and
            // a player-not-found message.
            OfflinePlayer offline = Bukkit.getOfflinePlayerIfCached(input);
            if (offline != null && offline.getUniqueId() != null) {
                return Optional.of(offline.getUniqueId());
            }

            return Optional.empty();
        }
    }
}
