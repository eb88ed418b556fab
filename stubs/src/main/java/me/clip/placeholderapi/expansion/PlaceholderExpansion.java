// Stand-in for PlaceholderAPI's PlaceholderExpansion (the plug-in is not served here): register() records the
// expansion, and the console asks it for %<identifier>_<params>%.
package me.clip.placeholderapi.expansion;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {

    private static final Map<String, PlaceholderExpansion> REGISTERED = new ConcurrentHashMap<>();

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    public boolean register() {
        return REGISTERED.putIfAbsent(getIdentifier(), this) == null;
    }

    /**
     * What the placeholder shows: unchanged when no expansion has that identifier.
     */
    public static String setPlaceholder(OfflinePlayer player, String identifier, String params) {
        PlaceholderExpansion expansion = REGISTERED.get(identifier);
        String value = expansion == null ? null : expansion.onRequest(player, params);
        return value == null ? "%" + identifier + "_" + params + "%" : value;
    }
}
