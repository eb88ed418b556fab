// Stand-in for Bukkit's CommandSender (Paper is not served here): a player or the console.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
