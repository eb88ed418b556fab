// Stand-in for Bukkit's JavaPlugin (Paper is not served here): a plug-in with its folder, its jar's
// resources and the commands its plugin.yml declares.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public class JavaPlugin {

    private Server server;
    private String name;
    private URLClassLoader loader;
    private Map<String, PluginCommand> commands;

    /**
     * Called by the server once, before onEnable.
     */
    public final JavaPlugin init(Server server, String name, URLClassLoader loader, Map<String, PluginCommand> commands) {
        this.server = server;
        this.name = name;
        this.loader = loader;
        this.commands = commands;
        return this;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final Server getServer() {
        return server;
    }

    public final String getName() {
        return name;
    }

    public final File getDataFolder() {
        return new File(server.getRoot(), "plugins/" + name);
    }

    public final PluginCommand getCommand(String label) {
        return commands.get(label);
    }

    public final InputStream getResource(String path) {
        try {
            // findResource looks only in this loader's own URLs, not its parents, unlike Bukkit's
            // getResource, which asks the class loader.
            URL url = loader == null ? null : loader.findResource(path);
            return url == null ? null : url.openStream();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public final void saveResource(String path, boolean replace) {
        File target = new File(getDataFolder(), path);
        // An existing file is kept silently here, where Bukkit also logs a warning.
        if (target.exists() && !replace) {
            return;
        }
        try (InputStream in = getResource(path)) {
            if (in == null) {
                throw new IllegalArgumentException("No resource " + path + " in " + name);
            }
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
