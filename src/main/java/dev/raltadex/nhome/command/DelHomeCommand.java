/*
 * Handles the delete-home command for players. It takes exactly one name and asks HomeService to
 * delete it for the sender's UUID. When the future completes, it reports success or not-found back
 * on the server thread. Console senders get a player-only message.
 */
package dev.raltadex.nhome.command;

import dev.raltadex.nhome.config.MessageService;
import dev.raltadex.nhome.service.HomeService;

import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class DelHomeCommand implements CommandExecutor {

    private final JavaPlugin plugin;
    private final HomeService homeService;
    private final MessageService messageService;

    public DelHomeCommand(JavaPlugin plugin, HomeService homeService, MessageService messageService) {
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
            // Returning false makes Bukkit show the command's usage text.
            return false;
        }

        String name = args[0];
        homeService.deleteHome(player.getUniqueId(), name)
                .thenAccept(deleted -> plugin.getServer().getScheduler().runTask(plugin, () -> {
                    if (!deleted) {
                        // The name is echoed lower-cased with the default locale, so "Base" is
                        // reported as "base".
                        messageService.send(player, "home.not-found", Map.of("name", name.toLowerCase()));
                        return;
                    }
                    messageService.send(player, "delhome.success", Map.of("name", name.toLowerCase()));
                }));

        return true;
    }
}
