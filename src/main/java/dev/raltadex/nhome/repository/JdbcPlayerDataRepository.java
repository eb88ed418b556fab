/*
 * Stores each player's last-used home name in the player_data table, one row per owner_uuid. Each
 * query runs on the supplied executor, so callers get a future and never wait on JDBC. Each call
 * opens its own connection from DatabaseManager and closes it through try-with-resources. A
 * SQLException is wrapped in an IllegalStateException, so the returned future completes
 * exceptionally.
 */
package dev.raltadex.nhome.repository;

import dev.raltadex.nhome.model.DatabaseType;
import dev.raltadex.nhome.storage.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

public final class JdbcPlayerDataRepository implements PlayerDataRepository {

    private final DatabaseManager databaseManager;
    private final ExecutorService executor;

    public JdbcPlayerDataRepository(DatabaseManager databaseManager, ExecutorService executor) {
        this.databaseManager = databaseManager;
        this.executor = executor;
    }

    @Override
    public CompletableFuture<Optional<String>> findLastHome(UUID ownerUuid) {
        return CompletableFuture.supplyAsync(() -> {
            String sql = "SELECT last_home FROM player_data WHERE owner_uuid = ?";
            try (Connection connection = databaseManager.connection();
                 PreparedStatement statement = connection.prepareStatement(sql)) {
                statement.setString(1, ownerUuid.toString());

                try (ResultSet resultSet = statement.executeQuery()) {
                    if (resultSet.next()) {
                        return Optional.ofNullable(resultSet.getString("last_home"));
                    }
                }
            } catch (SQLException ex) {
                throw new IllegalStateException(ex);
            }

            return Optional.empty();
        }, executor);
    }

    @Override
    public CompletableFuture<Void> setLastHome(UUID ownerUuid, String homeName) {
        // Inserts or replaces the row in one statement. The dialect is chosen from the configured
        // type: MYSQL uses ON DUPLICATE KEY, and any other type uses the SQLite ON CONFLICT form.
        // Both forms depend on owner_uuid being a unique key in player_data.
        return CompletableFuture.runAsync(() -> {
            String sql;
            if (databaseManager.databaseType() == DatabaseType.MYSQL) {
                sql = "INSERT INTO player_data(owner_uuid, last_home) VALUES(?, ?) "
                    + "ON DUPLICATE KEY UPDATE last_home = VALUES(last_home)";
            } else {
                sql = "INSERT INTO player_data(owner_uuid, last_home) VALUES(?, ?) "
                    + "ON CONFLICT(owner_uuid) DO UPDATE SET last_home = excluded.last_home";
            }

            try (Connection connection = databaseManager.connection();
                 PreparedStatement statement = connection.prepareStatement(sql)) {
                statement.setString(1, ownerUuid.toString());
                statement.setString(2, homeName);
                statement.executeUpdate();
            } catch (SQLException ex) {
                throw new IllegalStateException(ex);
            }
        }, executor);
    }
}
