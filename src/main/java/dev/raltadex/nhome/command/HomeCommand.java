/*
 * Handles the home teleport command for players. With no argument it calls requestTeleportDefault
 * and labels feedback with the configured default home name. With an argument it requests that
 * name and ignores any further arguments. Either way, the result goes to HomeCommandFeedback on
 * the server thread through the scheduler.
 */
package dev.raltadex.nhome.command;

import dev.raltadex.nhome.config.ConfigManager;
import dev.raltadex.nhome.config.MessageService;
import dev.raltadex.nhome.service.HomeService;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class HomeCommand implements CommandExecutor {

    private final JavaPlugin plugin;
    private final HomeService homeService;
    private final ConfigManager configManager;
    private final MessageService messageService;

    public HomeCommand(
            JavaPlugin plugin,
            HomeService homeService,
            ConfigManager configManager,
            MessageService messageService
    ) {
        this.plugin = plugin;
        this.homeService = homeService;
        this.configManager = configManager;
        this.messageService = messageService;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messageService.send(sender, "general.player-only");
            return true;
        }

        if (args.length == 0) {
            // The default home name is read when the feedback task runs, not when the request is
            // made.
            homeService.requestTeleportDefault(player)
                    .thenAccept(result -> plugin.getServer().getScheduler().runTask(plugin,
                            () -> HomeCommandFeedback.sendTeleportResult(player, result, homeService, configManager,
                                    messageService, configManager.main().defaultHomeName())));
            return true;
        }

        String name = args[0];
        homeService.requestTeleport(player, name)
                .thenAccept(result -> plugin.getServer().getScheduler().runTask(plugin, () ->
                        HomeCommandFeedback.sendTeleportResult(player, result, homeService, configManager, messageService, name)));

        return true;
    }
}
