// Stand-in for Bukkit's PluginManager (Paper is not served here): the plug-ins by name, and listeners called
// through their @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {

    private final Map<String, JavaPlugin> plugins = new ConcurrentHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void add(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public PluginCommand command(String label) {
        return plugins.values().stream().map(plugin -> plugin.getCommand(label))
            .filter(command -> command != null).findFirst().orElse(null);
    }

    /**
     * Unlike Bukkit, which ties each listener to its plug-in, this stub ignores the plugin
     * argument.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    /**
     * Unlike Bukkit, handlers run without sorting by priority and still get cancelled events, even
     * with ignoreCancelled.
     */
    public void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException ex) {
                        ex.printStackTrace(System.out);
                    }
                }
            }
        }
    }
}
