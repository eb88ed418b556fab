// Stand-in for Paper's server (Paper is not served here): the worlds, players, plug-ins, scheduler and
// services of one run, loading each plug-in from its plugin.yml the way the real server does.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Server {

    private final File root;
    /**
     * Only these two worlds ever exist and none is loaded from the root folder, unlike Paper.
     */
    private final Map<String, World> worlds = Map.of("world", new World("world"), "world_nether", new World("world_nether"));
    // Every player seen in this run, by lower-case name; quitting only marks one offline.
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final List<JavaPlugin> enabled = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[console] " + strip(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Server(File root) {
        this.root = root;
        Bukkit.setServer(this);
        // PlaceholderAPI and Vault are always there; Vault's economy is registered before any plug-in loads.
        pluginManager.add(new JavaPlugin().init(this, "PlaceholderAPI", null, Map.of()));
        JavaPlugin vault = new JavaPlugin().init(this, "Vault", null, Map.of());
        pluginManager.add(vault);
        servicesManager.register(Economy.class, new Economy(), vault, ServicePriority.Normal);
    }

    public static String strip(String text) {
        return text.replaceAll("\u00a7.", "");
    }

    public File getRoot() {
        return root;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.isOnline() && p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Player getPlayerExact(String name) {
        Player player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.isOnline() ? player : null;
    }

    public OfflinePlayer getOfflinePlayerIfCached(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Player join(String name, Set<String> permissions) {
        Player previous = getPlayerExact(name);
        if (previous != null) {
            previous.quit();
        }
        // Each join puts the player at world 0 64 0, where Paper would restore the player's saved
        // position.
        Player player = new Player(name, permissions, new Location(getWorld("world"), 0, 64, 0, 0, 0));
        players.put(name.toLowerCase(Locale.ROOT), player);
        return player;
    }

    @SuppressWarnings("unchecked")
    public void load(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        // Only each command's usage is read from plugin.yml; aliases, permission and description
        // are ignored, unlike Bukkit.
        Map<String, PluginCommand> commands = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((label, values) ->
            commands.put(label, new PluginCommand(String.valueOf(values == null ? "/" + label : values.getOrDefault("usage", "/" + label)))));
        // The plug-in is built and enabled at once: onLoad is not called, and depend or softdepend
        // entries do not order loading, unlike Paper.
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        pluginManager.add(plugin.init(this, name, loader, commands));
        try {
            plugin.onEnable();
            enabled.add(plugin);
            System.out.println("[" + name + "] enabled");
        } catch (Throwable ex) {
            // As Paper does: the error is shown and the plug-in disabled, the server runs on.
            System.out.println("[" + name + "] could not be enabled: " + ex);
            ex.printStackTrace(System.out);
            plugin.onDisable();
        }
    }

    public void stop() {
        for (int i = enabled.size() - 1; i >= 0; i--) {
            JavaPlugin plugin = enabled.get(i);
            plugin.onDisable();
            System.out.println("[" + plugin.getName() + "] disabled");
        }
    }

    /**
     * Runs a typed command line such as "/home base"; a false answer from its executor prints its usage.
     */
    public void dispatch(CommandSender sender, String[] words) {
        String label = words[0].substring(1).toLowerCase(Locale.ROOT);
        PluginCommand command = pluginManager.command(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        String[] args = List.of(words).subList(1, words.length).toArray(String[]::new);
        if (!command.execute(sender, label, args)) {
            sender.sendMessage(command.getUsage().replace("<command>", label));
        }
    }
}
