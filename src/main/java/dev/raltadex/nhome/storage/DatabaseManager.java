package dev.raltadex.nhome.storage;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import dev.raltadex.nhome.model.DatabaseSettings;
import dev.raltadex.nhome.model.DatabaseType;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Owns the connection pool for the configured backend and makes the tables. connect may be called
 * again, by a reload, and then replaces the pool.
 */
public final class DatabaseManager {

    private final JavaPlugin plugin;
    private HikariDataSource dataSource;
    private DatabaseType databaseType;

    public DatabaseManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void connect(DatabaseSettings settings) {
        // A reload closes the old pool first, so connections to a changed backend do not linger.
        close();

        HikariConfig config = new HikariConfig();
        config.setPoolName(plugin.getName() + "-" + settings.type());
        if (settings.type() == DatabaseType.MYSQL) {
            config.setJdbcUrl("jdbc:mysql://" + settings.host() + ":" + settings.port() + "/" + settings.database()
                + "?" + settings.parameters());
            config.setUsername(settings.username());
            config.setPassword(settings.password());
        } else {
            // A relative file is resolved from the server's working folder, as on Paper.
            config.setJdbcUrl("jdbc:sqlite:" + settings.sqliteFile());
        }
        config.setMaximumPoolSize(settings.maximumPoolSize());
        config.setMinimumIdle(settings.minimumIdle());
        config.setConnectionTimeout(settings.connectionTimeoutMs());

        dataSource = new HikariDataSource(config);
        databaseType = settings.type();
        createTables();
    }

    /**
     * The unique keys are what both upsert forms rely on: owner and name for homes, the owner for
     * player_data.
     */
    private void createTables() {
        try (Connection connection = connection(); Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS homes ("
                + "owner_uuid VARCHAR(36) NOT NULL, name VARCHAR(255) NOT NULL, world VARCHAR(255) NOT NULL, "
                + "x DOUBLE NOT NULL, y DOUBLE NOT NULL, z DOUBLE NOT NULL, yaw FLOAT NOT NULL, pitch FLOAT NOT NULL, "
                + "created_at BIGINT NOT NULL, last_used_at BIGINT NOT NULL, PRIMARY KEY (owner_uuid, name))");
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS player_data ("
                + "owner_uuid VARCHAR(36) NOT NULL PRIMARY KEY, last_home VARCHAR(255))");
        } catch (SQLException ex) {
            throw new IllegalStateException("Cannot create the NHome tables", ex);
        }
    }

    public Connection connection() throws SQLException {
        return dataSource.getConnection();
    }

    public DatabaseType databaseType() {
        return databaseType;
    }

    public void close() {
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
    }
}
