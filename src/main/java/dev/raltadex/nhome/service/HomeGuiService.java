/*
 * Builds a paged chest menu of a player's homes and remembers, per player, the page shown and
 * which slot holds which home. Clicks become page changes, closing, or a teleport request. Homes
 * and teleport results arrive asynchronously and are handled inside scheduler tasks on the server
 * thread. The menu is recognised by its title prefix. The open and click code repeat the same size
 * arithmetic, so the bottom-row slots agree.
 */
package dev.raltadex.nhome.service;

import dev.raltadex.nhome.api.TeleportRequestResult;
import dev.raltadex.nhome.command.HomeCommandFeedback;
import dev.raltadex.nhome.config.ConfigManager;
import dev.raltadex.nhome.config.MainConfig;
import dev.raltadex.nhome.config.MessageService;
import dev.raltadex.nhome.model.GuiPageState;
import dev.raltadex.nhome.model.Home;
import dev.raltadex.nhome.util.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public final class HomeGuiService {

    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final MessageService messageService;
    private final HomeService homeService;
    /**
     * Holds one entry per player with this menu open. The entry is set after opening and removed
     * on any inventory close. With no entry, clicks are ignored.
     */
    private final Map<UUID, GuiPageState> openStates = new HashMap<>();

    public HomeGuiService(
        JavaPlugin plugin,
        ConfigManager configManager,
        MessageService messageService,
        HomeService homeService
    ) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.messageService = messageService;
        this.homeService = homeService;
    }

    /**
     * The requested page is clamped to 1..maxPage. With 50 homes and size 54, 45 fit per page and
     * maxPage is 2. A request for page 5 shows page 2, with homes 45 to 49.
     */
    public void open(Player player, int requestedPage) {
        homeService.getHomes(player.getUniqueId()).thenAccept(homes -> plugin.getServer().getScheduler().runTask(plugin, () -> {
            // The player may have left while the homes were loading.
            if (!player.isOnline()) {
                return;
            }
            // Without this return, maxPage would be 0 and no menu is worth showing.
            if (homes.isEmpty()) {
                messageService.send(player, "home.no-homes");
                return;
            }

            MainConfig config = configManager.main();
            // The size is clamped to 27..54, rounded down to whole rows of 9 as a chest needs, and
            // the last row holds the buttons. For example, 54 gives 45 homes per page.
            int size = Math.max(27, Math.min(54, config.maxHomesGuiSize())) / 9 * 9;
            int homesPerPage = size - 9;
            int maxPage = (int) Math.ceil((double) homes.size() / homesPerPage);
            int page = Math.max(1, Math.min(requestedPage, maxPage));

            int from = (page - 1) * homesPerPage;
            int to = Math.min(from + homesPerPage, homes.size());
            // Copies the page's slice into its own list, apart from the view over the full list.
            List<Home> pageHomes = new ArrayList<>(homes.subList(from, to));

            // The page counter is appended to the title, which is why menu detection uses a prefix
            // match and not equality.
            String title = Text.color(config.guiTitle() + " &7(" + page + "/" + maxPage + ")");
            Inventory inventory = Bukkit.createInventory(player, size, title);

            // Home i goes into slot i. Only home slots are keys here, and every one is below size
            // - 9, so the button row never maps to a home.
            Map<Integer, String> slotToHome = new HashMap<>();
            for (int i = 0; i < pageHomes.size(); i++) {
                Home home = pageHomes.get(i);
                ItemStack item = createItem(
                    config.guiHomeMaterial(),
                    "&b" + home.name(),
                    List.of(
                        "&7Swiat: &f" + home.world(),
                        "&7X: &f" + (int) Math.floor(home.x()) + " &7Y: &f" + (int) Math.floor(home.y()) + " &7Z: &f" + (int) Math.floor(home.z()),
                        "",
                        "&aKliknij, aby teleportowac"
                    )
                );
                inventory.setItem(i, item);
                slotToHome.put(i, home.name());
            }

            // Previous sits in the first bottom slot, close in the middle, and next in the last.
            // Arrows are drawn only when such a page exists, and onClick checks the same
            // conditions.
            int bottomStart = size - 9;

            if (page > 1) {
                inventory.setItem(bottomStart, createItem(config.guiPreviousMaterial(), config.guiPreviousName(), List.of()));
            }

            inventory.setItem(bottomStart + 4, createItem(config.guiCloseMaterial(), config.guiCloseName(), List.of()));

            if (page < maxPage) {
                inventory.setItem(bottomStart + 8, createItem(config.guiNextMaterial(), config.guiNextName(), List.of()));
            }

            // Opening fires a close event for the previous page, so the state is stored afterwards
            player.openInventory(inventory);
            openStates.put(player.getUniqueId(), new GuiPageState(page, maxPage, slotToHome));
        }));
    }

    public void close(UUID playerId) {
        openStates.remove(playerId);
    }

    /**
     * Returns how the click was handled, and button slots are checked before home slots.
     * Navigation calls open, which loads asynchronously, so the old page state stays until the new
     * menu is stored.
     */
    public GuiClickResult onClick(Player player, int slot) {
        GuiPageState state = openStates.get(player.getUniqueId());
        if (state == null) {
            return GuiClickResult.NONE;
        }

        // This must use the same clamp and rounding as open so the button slots match what was drawn.
        int bottomStart = Math.max(27, Math.min(54, configManager.main().maxHomesGuiSize())) / 9 * 9 - 9;

        if (slot == bottomStart && state.page() > 1) {
            open(player, state.page() - 1);
            return GuiClickResult.NAVIGATED;
        }

        if (slot == bottomStart + 4) {
            // Closing fires the close event, and the listener then removes this player's state.
            player.closeInventory();
            return GuiClickResult.CLOSED;
        }

        if (slot == bottomStart + 8 && state.page() < state.maxPage()) {
            open(player, state.page() + 1);
            return GuiClickResult.NAVIGATED;
        }

        // Empty slots and slots in the player's own inventory have no key, so they yield NONE.
        String homeName = state.slotToHome().get(slot);
        if (homeName == null) {
            return GuiClickResult.NONE;
        }

        // Returns TELEPORT_REQUESTED before the outcome is known. Feedback is sent on the server
        // thread, and the menu closes only when the teleport started or finished, so after any
        // other result the player can pick again.
        homeService.requestTeleport(player, homeName).thenAccept(result -> plugin.getServer().getScheduler().runTask(plugin, () -> {
            HomeCommandFeedback.sendTeleportResult(player, result, homeService, configManager, messageService, homeName);
            if (result == TeleportRequestResult.STARTED || result == TeleportRequestResult.TELEPORTED) {
                player.closeInventory();
            }
        }));

        return GuiClickResult.TELEPORT_REQUESTED;
    }

    /**
     * True when the title begins with the configured title in colour, so every page's counter
     * suffix matches. Any inventory whose title starts with the same text is also treated as this
     * menu.
     */
    public boolean isNHomeInventory(String title) {
        return title != null
            && Text.color(configManager.main().guiTitle()).length() <= title.length()
            && title.startsWith(Text.color(configManager.main().guiTitle()));
    }

    /**
     * An unknown material name falls back to PAPER. A material with no item meta is returned as a
     * bare item. Lore is set only when present, and every ItemFlag is added to hide the extra
     * tooltip lines.
     */
    private ItemStack createItem(String materialName, String name, List<String> lore) {
        Material material = Material.matchMaterial(materialName.toUpperCase(Locale.ROOT));
        if (material == null) {
            material = Material.PAPER;
        }

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }

        meta.setDisplayName(Text.color(name));
        if (!lore.isEmpty()) {
            meta.setLore(lore.stream().map(Text::color).toList());
        }

        meta.addItemFlags(ItemFlag.values());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Outcome of a menu click; HomeGuiListener discards the returned value.
     */
    public enum GuiClickResult {
        NONE,
        NAVIGATED,
        TELEPORT_REQUESTED,
        CLOSED
    }
}
