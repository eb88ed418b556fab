/*
 * Connects inventory events to HomeGuiService. The home menu is recognised by the
 * legacy-serialised title of the open view. Clicks and drags in that menu are cancelled, and
 * clicks are passed on by raw slot. Every inventory close clears the player's stored page state,
 * whatever the inventory was.
 */
package dev.raltadex.nhome.listener;

import dev.raltadex.nhome.service.HomeGuiService;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

public final class HomeGuiListener implements Listener {

    private final HomeGuiService guiService;

    public HomeGuiListener(HomeGuiService guiService) {
        this.guiService = guiService;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        // The title component is turned into a legacy string with section-sign codes before the
        // prefix check.
        String title = LegacyComponentSerializer.legacySection().serialize(event.getView().title());
        if (!guiService.isNHomeInventory(title)) {
            return;
        }

        event.setCancelled(true);
        // Raw slots at or above the menu size belong to the player's own inventory. They match no
        // button or home slot, so they do nothing. They are still cancelled, which stops
        // shift-clicks from moving items into the menu.
        guiService.onClick(player, event.getRawSlot());
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        // A stack dragged over the menu would land in it and be lost when the menu closes.
        if (guiService.isNHomeInventory(LegacyComponentSerializer.legacySection().serialize(event.getView().title()))) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        guiService.close(event.getPlayer().getUniqueId());
    }
}
