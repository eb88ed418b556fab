// Stand-in for Bukkit's FileConfiguration (Paper is not served here): dotted paths into nested maps, with
// defaults behind the values read from disk.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileConfiguration {

    protected Map<String, Object> values = new LinkedHashMap<>();
    protected FileConfiguration defaults;
    protected boolean copyDefaults;

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }

    private Object get(String path) {
        Object current = values;
        for (String part : path.split("\\.")) {
            current = current instanceof Map<?, ?> map ? map.get(part) : null;
        }
        // A missing value falls back to the defaults even when the caller passes its own default,
        // whereas in Bukkit an explicit default argument wins.
        return current == null && defaults != null ? defaults.get(path) : current;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map ? def : String.valueOf(value);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }
}
