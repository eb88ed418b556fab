/*
 * Maps HomeRepository calls onto SQL over the homes table. Every call goes through execute, which
 * borrows a pooled connection from DatabaseManager, prepares one statement and runs a
 * StatementWork lambda on the executor. Reads turn rows into Home records through readHomes, and
 * writes report whether any row changed. The upsert text is picked on each call from
 * databaseManager.databaseType(), so it follows a reconnect to another backend.
 */
package dev.raltadex.nhome.repository;

import dev.raltadex.nhome.model.DatabaseType;
import dev.raltadex.nhome.model.Home;
import dev.raltadex.nhome.storage.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

/**
 * Stores homes in the homes table. All queries run on the supplied executor, not on the caller's
 * thread.
 */
public final class JdbcHomeRepository implements HomeRepository {

    /**
     * Shared prefix for both row queries. Callers append ORDER BY or a further AND clause, so the
     * owner stays parameter 1 in each of them.
     */
    private static final String SELECT = "SELECT owner_uuid, name, world, x, y, z, yaw, pitch, created_at, last_used_at "
        + "FROM homes WHERE owner_uuid = ?";

    private final DatabaseManager databaseManager;
    private final ExecutorService executor;

    public JdbcHomeRepository(DatabaseManager databaseManager, ExecutorService executor) {
        this.databaseManager = databaseManager;
        this.executor = executor;
    }

    @Override
    public CompletableFuture<List<Home>> findAll(UUID ownerUuid) {
        // Name order is the order the menu and /homeadmin list show.
        return execute(SELECT + " ORDER BY name", statement -> {
            statement.setString(1, ownerUuid.toString());
            return readHomes(statement);
        });
    }

    @Override
    public CompletableFuture<Optional<Home>> findByName(UUID ownerUuid, String normalizedHomeName) {
        return execute(SELECT + " AND name = ?", statement -> {
            statement.setString(1, ownerUuid.toString());
            statement.setString(2, normalizedHomeName);
            // The homes primary key on owner and name allows at most one matching row, so
            // findFirst gives that row, or an empty Optional for an unknown name.
            return readHomes(statement).stream().findFirst();
        });
    }

    @Override
    public CompletableFuture<Integer> count(UUID ownerUuid) {
        return execute("SELECT COUNT(*) FROM homes WHERE owner_uuid = ?", statement -> {
            statement.setString(1, ownerUuid.toString());
            try (ResultSet resultSet = statement.executeQuery()) {
                // COUNT(*) returns exactly one row even for an owner with no homes, so next()
                // needs no check and the result is then 0.
                resultSet.next();
                return resultSet.getInt(1);
            }
        });
    }

    @Override
    public CompletableFuture<Boolean> upsert(Home home) {
        String sql = "INSERT INTO homes(owner_uuid, name, world, x, y, z, yaw, pitch, created_at, last_used_at) "
            + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        // Moving a home replaces only its position; both timestamps keep their first values.
        if (databaseManager.databaseType() == DatabaseType.MYSQL) {
            sql += "ON DUPLICATE KEY UPDATE world = VALUES(world), x = VALUES(x), y = VALUES(y), z = VALUES(z), "
                + "yaw = VALUES(yaw), pitch = VALUES(pitch)";
        } else {
            // Any type other than MYSQL takes this form, where excluded holds the values of the
            // rejected insert. The conflict target names the same columns as the homes primary
            // key.
            sql += "ON CONFLICT(owner_uuid, name) DO UPDATE SET world = excluded.world, x = excluded.x, "
                + "y = excluded.y, z = excluded.z, yaw = excluded.yaw, pitch = excluded.pitch";
        }
        // Parameter positions follow the INSERT column list, one to ten; created_at and
        // last_used_at are written only when the row is new.
        return execute(sql, statement -> {
            statement.setString(1, home.ownerUuid().toString());
            statement.setString(2, home.name());
            statement.setString(3, home.world());
            statement.setDouble(4, home.x());
            statement.setDouble(5, home.y());
            statement.setDouble(6, home.z());
            statement.setFloat(7, home.yaw());
            statement.setFloat(8, home.pitch());
            statement.setLong(9, home.createdAt());
            statement.setLong(10, home.lastUsedAt());
            // Any positive update count, from an insert or from an update, is reported as success.
            return statement.executeUpdate() > 0;
        });
    }

    @Override
    public CompletableFuture<Boolean> delete(UUID ownerUuid, String normalizedHomeName) {
        return execute("DELETE FROM homes WHERE owner_uuid = ? AND name = ?", statement -> {
            statement.setString(1, ownerUuid.toString());
            statement.setString(2, normalizedHomeName);
            // False when no row matched, which callers can report as a missing home.
            return statement.executeUpdate() > 0;
        });
    }

    @Override
    public CompletableFuture<Void> touch(UUID ownerUuid, String normalizedHomeName) {
        return execute("UPDATE homes SET last_used_at = ? WHERE owner_uuid = ? AND name = ?", statement -> {
            // The time is read on the executor thread when the statement runs, not when touch was
            // called.
            statement.setLong(1, System.currentTimeMillis());
            statement.setString(2, ownerUuid.toString());
            statement.setString(3, normalizedHomeName);
            statement.executeUpdate();
            // The future is Void, so the lambda returns null. A name that matches no row updates
            // nothing, and nothing reports it.
            return null;
        });
    }

    /**
     * Runs one statement on the executor; SQL errors complete the future exceptionally, wrapped as in
     * JdbcPlayerDataRepository.
     */
    private <T> CompletableFuture<T> execute(String sql, StatementWork<T> work) {
        return CompletableFuture.supplyAsync(() -> {
            // The connection and the statement are closed on every path, including when work
            // throws, before the future completes.
            try (Connection connection = databaseManager.connection();
                 PreparedStatement statement = connection.prepareStatement(sql)) {
                return work.apply(statement);
            } catch (SQLException ex) {
                // SQLException is checked and cannot leave the supplier, so it is wrapped.
                // supplyAsync then completes the future with a CompletionException around this
                // IllegalStateException.
                throw new IllegalStateException(ex);
            }
        }, executor);
    }

    /**
     * Columns are read by name, so the order of the SELECT list does not matter. An empty result
     * gives an empty list.
     */
    private static List<Home> readHomes(PreparedStatement statement) throws SQLException {
        List<Home> homes = new ArrayList<>();
        try (ResultSet resultSet = statement.executeQuery()) {
            while (resultSet.next()) {
                // A malformed owner_uuid makes UUID.fromString throw; that error is not an
                // SQLException, and it still fails the future through supplyAsync.
                homes.add(new Home(
                    UUID.fromString(resultSet.getString("owner_uuid")),
                    resultSet.getString("name"),
                    resultSet.getString("world"),
                    resultSet.getDouble("x"),
                    resultSet.getDouble("y"),
                    resultSet.getDouble("z"),
                    resultSet.getFloat("yaw"),
                    resultSet.getFloat("pitch"),
                    resultSet.getLong("created_at"),
                    resultSet.getLong("last_used_at")
                ));
            }
        }
        return homes;
    }

    /**
     * Works like a function whose body may throw SQLException, so execute can catch it in one
     * place.
     */
    @FunctionalInterface
    private interface StatementWork<T> {
        T apply(PreparedStatement statement) throws SQLException;
    }
}
