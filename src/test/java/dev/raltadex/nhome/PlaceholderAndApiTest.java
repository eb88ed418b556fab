/*
 * Checks the PlaceholderAPI values for home count and cooldown, and the HomeServiceApi that
 * another plug-in loads from the services manager. The second test adds a small plug-in folder
 * whose /probe command chains every API call and prints the answers on one line.
 */
package dev.raltadex.nhome;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.raltadex.nhome.api.HomeServiceApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaceholderAndApiTest {

    @TempDir
    Path root;

    @Test
    void placeholdersShowTheCountAndTheCooldown() throws Exception {
        try (StandInServer server = StandInServer.start(root)) {
            server.send("join p nhome.limit.2 nhome.bypass.delay");
            // papi asks %nhome_count% for player p.
            server.ask("papi p count", "* %nhome_count% = 0");
            server.ask("p /sethome a", "[p] Ustawiono dom a.");
            server.ask("p /sethome b", "[p] Ustawiono dom b.");
            server.ask("papi p count", "* %nhome_count% = 2");
            server.ask("papi p cooldown", "* %nhome_cooldown% = 0");
            server.ask("p /home a", "[p] Przeteleportowano do domu a.");
            // After a teleport, the cooldown placeholder shows the remaining time, 1 here.
            server.ask("papi p cooldown", "* %nhome_cooldown% = 1");
            List<String> read = server.ask("papi p other", "* %nhome_other% =");
            // An unknown placeholder gives an empty value, so the whole last line is compared.
            assertEquals("* %nhome_other% = ", read.get(read.size() - 1));
        }
    }

    @Test
    void anotherPluginUsesTheApiFromTheServicesManager() throws Exception {
        Path probe = Files.createDirectories(root.resolve("probe"));
        // A minimal plugin.yml that names ApiProbe as the main class and declares probe, so that
        // getCommand finds the command.
        Files.writeString(probe.resolve("plugin.yml"),
            "name: Probe\nmain: " + ApiProbe.class.getName() + "\ncommands:\n  probe: {}\n");
        // The probe folder is passed as an extra plug-in to load beside NHome.
        try (StandInServer server = new StandInServer(root, probe.toString())) {
            server.send("join p nhome.bypass.delay", "p /probe");
            // set CREATED, home found under API because names are lowercased, one home, TELEPORTED
            // with the delay bypassed, deleted, limit 1, cooldown 1.
            server.expect("[p] probe CREATED true 1 TELEPORTED true 1 1");
        }
    }

    /**
     * Another plug-in on the same server: /probe walks the API and prints each answer.
     */
    public static final class ApiProbe extends JavaPlugin implements CommandExecutor {

        @Override
        public void onEnable() {
            getCommand("probe").setExecutor(this);
        }

        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            // The API is looked up when the command runs, after NHome has registered it.
            HomeServiceApi api = getServer().getServicesManager().load(HomeServiceApi.class);
            Player player = (Player) sender;
            UUID id = player.getUniqueId();
            // Each call starts only after the previous future completes, so getHome sees what
            // setHome wrote and deleteHome runs after the teleport request.
            api.setHome(player, "Api").thenCompose(set -> api.getHome(id, "API").thenCompose(home -> api.getHomes(id)
                .thenCompose(homes -> api.requestTeleport(player, "api").thenCompose(teleport -> api.deleteHome(id, "api")
                    .thenAccept(deleted -> player.sendMessage(String.join(" ", "probe", set.name(), String.valueOf(home.isPresent()),
                        String.valueOf(homes.size()), teleport.name(), String.valueOf(deleted),
                        String.valueOf(api.resolveHomeLimit(player)), String.valueOf(api.getRemainingCooldownSeconds(id)))))))));
            return true;
        }
    }
}
