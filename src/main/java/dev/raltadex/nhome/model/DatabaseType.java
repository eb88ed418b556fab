/*
 * Storage backends; database.yml type is upper-cased before matching.
 */
package dev.raltadex.nhome.model;

public enum DatabaseType {
    SQLITE,
    MYSQL
}
