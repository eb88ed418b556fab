/*
 * Handles the set-home command for players. With exactly one argument it asks HomeService to save
 * that name for the sender. On the server thread it then reports an invalid name, a reached limit,
 * an updated home, or a created one. Console senders get a player-only message, and a wrong
 * argument count returns false so Bukkit shows the usage.
 */
package dev.raltadex.nhome.command;

import dev.raltadex.nhome.api.SetHomeResult;
import dev.raltadex.nhome.config.MessageService;
import dev.raltadex.nhome.service.HomeService;

import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class SetHomeCommand implements CommandExecutor {

    private final JavaPlugin plugin;
    private final HomeService homeService;
    private final MessageService messageService;

    public SetHomeCommand(JavaPlugin plugin, HomeService homeService, MessageService messageService) {
        this.plugin = plugin;
        this.homeService = homeService;
        this.messageService = messageService;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messageService.send(sender, "general.player-only");
            return true;
        }

        if (args.length != 1) {
            return false;
        }

        String name = args[0];
        homeService.setHome(player, name)
                .thenAccept(result -> plugin.getServer().getScheduler().runTask(plugin, () -> {
                    if (result == SetHomeResult.INVALID_NAME) {
                        messageService.send(player, "general.invalid-name");
                        return;
                    }
                    if (result == SetHomeResult.LIMIT_REACHED) {
                        // The limit is resolved again when the reply runs, so it reflects the
                        // player's permissions at that moment.
                        messageService.send(player, "sethome.limit-reached", Map.of("limit", String.valueOf(homeService.resolveHomeLimit(player))));
                        return;
                    }
                    if (result == SetHomeResult.UPDATED) {
                        // The name is echoed lower-cased with the default locale, unlike the admin
                        // command, which uses the root locale.
                        messageService.send(player, "sethome.updated", Map.of("name", name.toLowerCase()));
                        return;
                    }
                    // CREATED lands here, as would any result not handled above.
                    messageService.send(player, "sethome.success", Map.of("name", name.toLowerCase()));
                }));

        return true;
    }
}
