/*
 * Plugin class whose enable and disable hooks do nothing.
 */
package dev.raltadex;

import org.bukkit.plugin.java.JavaPlugin;

public final class NHome extends JavaPlugin {

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
