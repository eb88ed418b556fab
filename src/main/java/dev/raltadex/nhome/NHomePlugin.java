/*
 * Plugin entry point that delegates startup to an AppContainer and shuts it down on disable only
 * if enable created it.
 */
package dev.raltadex.nhome;

import org.bukkit.plugin.java.JavaPlugin;

public final class NHomePlugin extends JavaPlugin {

    private AppContainer container;

    @Override
    public void onEnable() {
        container = new AppContainer(this);
        container.start();
    }

    @Override
    public void onDisable() {
        if (container != null) {
            container.shutdown();
        }
    }
}
