package dev.raltadex.nhome.service;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Vault's economy, when Vault and a provider are present. Callers check isAvailable first.
 */
public final class EconomyService {

    private final JavaPlugin plugin;
    private Economy economy;

    public EconomyService(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void init() {
        // Vault is optional: without it no Vault class is loaded and teleports stay free.
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) {
            return;
        }
        economy = plugin.getServer().getServicesManager().load(Economy.class);
    }

    public boolean isAvailable() {
        return economy != null;
    }

    public boolean has(Player player, double amount) {
        return economy.has(player, amount);
    }

    public boolean withdraw(Player player, double amount) {
        return economy.withdrawPlayer(player, amount).transactionSuccess();
    }

    public void deposit(Player player, double amount) {
        economy.depositPlayer(player, amount);
    }
}
