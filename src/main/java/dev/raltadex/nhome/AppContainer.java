/*
 * Builds the plugin's object graph in start and tears it down in shutdown. start loads
 * configuration, connects the database, and builds JDBC repositories that share one four-thread
 * I/O pool. It then builds HomeService from those repositories and the cooldown, limit, economy
 * and teleport services, and publishes it through the server's services manager. Finally it binds
 * five commands and two listeners, and hooks a PlaceholderAPI expansion when that plugin is
 * loaded. The database manager and teleport service are kept as fields so shutdown can reach them;
 * they stay null if start fails before creating them.
 */
package dev.raltadex.nhome;

import dev.raltadex.nhome.api.HomeServiceApi;
import dev.raltadex.nhome.api.NHomePlaceholderExpansion;
import dev.raltadex.nhome.command.DelHomeCommand;
import dev.raltadex.nhome.command.HomeAdminCommand;
import dev.raltadex.nhome.command.HomeCommand;
import dev.raltadex.nhome.command.HomesCommand;
import dev.raltadex.nhome.command.SetHomeCommand;
import dev.raltadex.nhome.config.ConfigManager;
import dev.raltadex.nhome.config.MessageService;
import dev.raltadex.nhome.listener.HomeGuiListener;
import dev.raltadex.nhome.listener.TeleportCancelListener;
import dev.raltadex.nhome.repository.HomeRepository;
import dev.raltadex.nhome.repository.JdbcHomeRepository;
import dev.raltadex.nhome.repository.JdbcPlayerDataRepository;
import dev.raltadex.nhome.repository.PlayerDataRepository;
import dev.raltadex.nhome.service.CooldownService;
import dev.raltadex.nhome.service.EconomyService;
import dev.raltadex.nhome.service.HomeGuiService;
import dev.raltadex.nhome.service.HomeService;
import dev.raltadex.nhome.service.LimitService;
import dev.raltadex.nhome.service.TeleportService;
import dev.raltadex.nhome.storage.DatabaseManager;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public final class AppContainer {

    private final JavaPlugin plugin;
    /**
     * Created in the constructor, so it exists even if start never runs or fails early, and
     * shutdown can always stop it; both repositories submit their work to this pool.
     */
    private final ExecutorService ioExecutor;
    private ConfigManager configManager;
    private DatabaseManager databaseManager;
    private TeleportService teleportService;

    public AppContainer(JavaPlugin plugin) {
        this.plugin = plugin;
        this.ioExecutor = Executors.newFixedThreadPool(4);
    }

    public void start() {
        configManager = new ConfigManager(plugin);
        // Configuration must be loaded before the database connects, because the connection
        // settings come from configManager.database().
        configManager.loadAll();

        MessageService messageService = new MessageService(configManager);

        databaseManager = new DatabaseManager(plugin);
        databaseManager.connect(configManager.database());

        // Both repositories share the same database manager and pool, so the pool's four threads
        // cap concurrent database work for homes and player data together.
        HomeRepository homeRepository = new JdbcHomeRepository(databaseManager, ioExecutor);
        PlayerDataRepository playerDataRepository = new JdbcPlayerDataRepository(databaseManager, ioExecutor);
        CooldownService cooldownService = new CooldownService();
        LimitService limitService = new LimitService();
        EconomyService economyService = new EconomyService(plugin);
        economyService.init();

        teleportService = new TeleportService(plugin);

        // HomeService is the hub the commands, GUI service and placeholder expansion all call; it
        // must exist before any of them is built.
        HomeService homeService = new HomeService(
                plugin,
                configManager,
                homeRepository,
                playerDataRepository,
                cooldownService,
                limitService,
                economyService,
                teleportService
        );

        // Other plugins find the API through the services manager.
        plugin.getServer().getServicesManager().register(HomeServiceApi.class, homeService, plugin, ServicePriority.Normal);

        // The GUI service reads home data through homeService, so the homes command and GUI
        // listener reach storage only through it.
        HomeGuiService guiService = new HomeGuiService(plugin, configManager, messageService, homeService);

        // Each command name must be declared in the plugin descriptor, or registerCommand throws
        // and start stops here, leaving the rest unregistered.
        registerCommand("home", new HomeCommand(plugin, homeService, configManager, messageService));
        registerCommand("sethome", new SetHomeCommand(plugin, homeService, messageService));
        registerCommand("delhome", new DelHomeCommand(plugin, homeService, messageService));
        registerCommand("homes", new HomesCommand(guiService));
        registerCommand("homeadmin", new HomeAdminCommand(plugin, configManager, databaseManager, homeService, messageService));

        plugin.getServer().getPluginManager().registerEvents(new TeleportCancelListener(configManager, messageService, teleportService), plugin);
        plugin.getServer().getPluginManager().registerEvents(new HomeGuiListener(guiService), plugin);

        // The expansion is only built when PlaceholderAPI is loaded, so its classes are not
        // touched on servers without it.
        if (plugin.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            try {
                NHomePlaceholderExpansion expansion = new NHomePlaceholderExpansion(homeService);
                // register is called reflectively; a ReflectiveOperationException is swallowed so
                // a failed hook never aborts startup.
                expansion.getClass().getMethod("register").invoke(expansion);
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }

    /**
     * Null checks cover a start that failed partway. Teleports stop first, then queued saves and
     * deletes finish, the database closes, and the executor is interrupted last.
     */
    public void shutdown() {
        if (teleportService != null) {
            teleportService.shutdown();
        }
        ioExecutor.shutdown();
        try {
            ioExecutor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag and still goes on to close the database and stop the
            // pool.
            Thread.currentThread().interrupt();
        }
        if (databaseManager != null) {
            databaseManager.close();
        }
        ioExecutor.shutdownNow();
    }

    private void registerCommand(String name, CommandExecutor executor) {
        // requireNonNull turns a command missing from the descriptor into a NullPointerException
        // naming that command.
        PluginCommand command = Objects.requireNonNull(plugin.getCommand(name), "Missing command: " + name);
        command.setExecutor(executor);
    }
}
