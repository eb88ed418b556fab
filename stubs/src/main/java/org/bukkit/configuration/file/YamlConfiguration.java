// Stand-in for Bukkit's YamlConfiguration (Paper is not served here), on SnakeYAML; saving drops comments.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public final class YamlConfiguration extends FileConfiguration {

    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    @SuppressWarnings("unchecked")
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        try {
            Object loaded = new Yaml().load(reader);
            // A top level that is not a map silently becomes empty here, whereas Bukkit throws
            // InvalidConfigurationException for it.
            values = loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<>();
        } catch (YAMLException ex) {
            throw new InvalidConfigurationException(ex);
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Map<String, Object> out = copyDefaults && defaults != null ? merge(defaults.values, values) : values;
        Files.writeString(file.toPath(), new Yaml(options).dump(out), StandardCharsets.UTF_8);
    }

    /**
     * The user's values win; a key only the defaults hold is added.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> values) {
        Map<String, Object> merged = new LinkedHashMap<>(values);
        defaults.forEach((key, value) -> {
            Object own = merged.get(key);
            if (own == null) {
                merged.put(key, value);
            } else if (own instanceof Map && value instanceof Map) {
                merged.put(key, merge((Map<String, Object>) value, (Map<String, Object>) own));
            }
        });
        return merged;
    }
}
