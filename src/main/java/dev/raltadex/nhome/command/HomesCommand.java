/*
 * Opens the homes GUI at page 1 for a player; console senders are silently ignored and arguments
 * are never read.
 */
package dev.raltadex.nhome.command;

import dev.raltadex.nhome.service.HomeGuiService;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class HomesCommand implements CommandExecutor {

    private final HomeGuiService guiService;

    public HomesCommand(HomeGuiService guiService) {
        this.guiService = guiService;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            return true;
        }

        guiService.open(player, 1);
        return true;
    }
}
