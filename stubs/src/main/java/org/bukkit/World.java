// Stand-in for a Bukkit world (Paper is not served here): a name and an id made from it.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }
}
