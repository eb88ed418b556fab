/*
 * Listens for any player movement and for damage to any entity. For each, it asks TeleportService
 * whether a pending delayed teleport should be dropped under the current main config, and sends
 * home.teleport-cancelled only when one was. configManager.main() is read on every event, so a
 * reload applies at once.
 */
package dev.raltadex.nhome.listener;

import dev.raltadex.nhome.config.ConfigManager;
import dev.raltadex.nhome.config.MessageService;
import dev.raltadex.nhome.service.TeleportService;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Cancels a pending delayed teleport on movement or damage, as config.yml allows, and tells the
 * player.
 */
public final class TeleportCancelListener implements Listener {

    private final ConfigManager configManager;
    private final MessageService messageService;
    private final TeleportService teleportService;

    public TeleportCancelListener(ConfigManager configManager, MessageService messageService, TeleportService teleportService) {
        this.configManager = configManager;
        this.messageService = messageService;
        this.teleportService = teleportService;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // The whole player is passed so the service can compare positions; a true result means a
        // pending teleport was cancelled here.
        if (teleportService.cancelIfMoved(event.getPlayer(), configManager.main())) {
            messageService.send(event.getPlayer(), "home.teleport-cancelled");
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        // Damage to mobs and other non-player entities fails the pattern match, so the service is
        // never asked about them.
        if (event.getEntity() instanceof Player player && teleportService.cancelOnDamage(player.getUniqueId(), configManager.main())) {
            messageService.send(player, "home.teleport-cancelled");
        }
    }
}
