/*
 * Values from database.yml; sqliteFile serves SQLITE, host through parameters serve MYSQL.
 */
package dev.raltadex.nhome.model;

public record DatabaseSettings(
    DatabaseType type,
    String sqliteFile,
    String host,
    int port,
    String database,
    String username,
    String password,
    String parameters,
    int maximumPoolSize,
    int minimumIdle,
    long connectionTimeoutMs
) {
}
