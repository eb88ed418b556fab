package dev.raltadex.nhome.config;

import dev.raltadex.nhome.util.Text;

import java.util.Map;

import org.bukkit.command.CommandSender;

/**
 * Sends messages.yml texts by key. The file is read through ConfigManager at send time, so a reload
 * takes effect without rebuilding this service.
 */
public final class MessageService {

    private final ConfigManager configManager;

    public MessageService(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void send(CommandSender sender, String key) {
        send(sender, key, Map.of());
    }

    /**
     * A key missing from the file is sent as the key itself, so the gap is visible.
     */
    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        String text = configManager.messages().getString(key, key);
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            text = text.replace("{" + placeholder.getKey() + "}", placeholder.getValue());
        }
        sender.sendMessage(Text.color(text));
    }
}
