/*
 * Loads config.yml, messages.yml and database.yml from the plugin data folder and exposes them as
 * a MainConfig record, a raw FileConfiguration and a DatabaseSettings record. Each file is copied
 * from the bundled resource when it is absent. It is then merged with that bundled copy and
 * written back. The three accessors return null until loadAll has run once, and each later call
 * swaps in fresh objects.
 */
package dev.raltadex.nhome.config;

import dev.raltadex.nhome.model.DatabaseSettings;
import dev.raltadex.nhome.model.DatabaseType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigManager {

    /**
     * Used for the data folder, for copying bundled resources and for reading them as defaults.
     */
    private final JavaPlugin plugin;
    private MainConfig mainConfig;
    private FileConfiguration messages;
    private DatabaseSettings databaseSettings;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Files load in a fixed order, and any failure surfaces as an IllegalStateException. If
     * messages.yml fails, mainConfig already holds the new values while databaseSettings keeps the
     * old ones.
     */
    public void loadAll() {
        this.mainConfig = loadMainConfig();
        this.messages = loadYamlWithDefaults("messages.yml");
        this.databaseSettings = loadDatabaseSettings();
    }

    public void reloadAll() {
        loadAll();
    }

    /**
     * Returns the snapshot from the latest load. A caller that keeps this record keeps the old
     * values after a reload.
     */
    public MainConfig main() {
        return mainConfig;
    }

    public FileConfiguration messages() {
        return messages;
    }

    public DatabaseSettings database() {
        return databaseSettings;
    }

    private MainConfig loadMainConfig() {
        FileConfiguration config = loadYamlWithDefaults("config.yml");
        // The second argument of each getter is the fallback used when the key yields no value.
        // For example, a missing teleport.delay-seconds gives 3.
        return new MainConfig(
            config.getString("general.default-home-name", "home"),
            config.getInt("general.max-home-name-length", 24),
            config.getInt("general.default-home-limit", 1),
            config.getInt("general.max-homes-gui-size", 54),

            config.getInt("teleport.delay-seconds", 3),
            config.getBoolean("teleport.cancel-on-move", true),
            config.getBoolean("teleport.cancel-on-damage", true),
            config.getInt("teleport.movement-threshold-blocks", 0),

            config.getBoolean("cooldown.enabled", true),
            config.getInt("cooldown.seconds", 15),

            config.getBoolean("economy.enabled", false),
            config.getDouble("economy.cost-per-teleport", 25.0),

            config.getString("gui.title", "&8Twoje domy"),
            config.getString("gui.home-item.material", "RED_BED"),
            config.getString("gui.next-page-item.material", "ARROW"),
            config.getString("gui.next-page-item.name", "&aNastepna strona"),
            config.getString("gui.previous-page-item.material", "ARROW"),
            config.getString("gui.previous-page-item.name", "&aPoprzednia strona"),
            config.getString("gui.close-item.material", "BARRIER"),
            config.getString("gui.close-item.name", "&cZamknij")
        );
    }

    private DatabaseSettings loadDatabaseSettings() {
        FileConfiguration config = loadYamlWithDefaults("database.yml");
        // The name is upper-cased, so "mysql" becomes MYSQL. Any name that matches no DatabaseType
        // constant makes valueOf throw IllegalArgumentException, which aborts loadAll.
        DatabaseType type = DatabaseType.valueOf(config.getString("type", "SQLITE").toUpperCase());

        return new DatabaseSettings(
            type,
            config.getString("sqlite.file", "plugins/NHome/data.db"),
            config.getString("mysql.host", "127.0.0.1"),
            config.getInt("mysql.port", 3306),
            config.getString("mysql.database", "nhome"),
            config.getString("mysql.username", "root"),
            config.getString("mysql.password", "change_me"),
            config.getString("mysql.parameters", "useSSL=false&allowPublicKeyRetrieval=true&characterEncoding=utf8"),
            config.getInt("pool.maximum-pool-size", 10),
            config.getInt("pool.minimum-idle", 2),
            config.getLong("pool.connection-timeout-ms", 10000L)
        );
    }

    /**
     * Keys found in the bundled resource but absent from the player-edited file are written into
     * the file on every load. Values already in the file are left as they are.
     */
    private FileConfiguration loadYamlWithDefaults(String fileName) {
        File folder = plugin.getDataFolder();
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File file = new File(folder, fileName);
        // The bundled copy is written only when no file exists, and it never overwrites an edited
        // file.
        if (!file.exists()) {
            plugin.saveResource(fileName, false);
        }

        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException ex) {
            throw new IllegalStateException("Cannot load " + fileName, ex);
        }

        // With no bundled resource, the file is returned exactly as loaded, with no defaults
        // attached and no save.
        try (InputStream stream = plugin.getResource(fileName)) {
            if (stream == null) {
                return config;
            }
            YamlConfiguration defaults = new YamlConfiguration();
            defaults.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
            config.setDefaults(defaults);
            // With copyDefaults on, the save below also writes the default keys, which fills gaps
            // in the file.
            config.options().copyDefaults(true);
            config.save(file);
        } catch (IOException | InvalidConfigurationException ex) {
            throw new IllegalStateException("Cannot apply defaults for " + fileName, ex);
        }

        return config;
    }
}
