// The stand-in server's console (Paper is not served here): starts the server in the working folder with the
// plug-in jars (or class folders) named as arguments, then takes the console lines of ../shared/JOBS.md from
// standard input, one a tick, until `stop` or the end of the input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        for (String path : args) {
            server.load(new File(path));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // The end of the input stops the server all the same.
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        long waitTicks = 0;
        while (true) {
            long started = System.nanoTime();
            server.getScheduler().tick();
            waitTicks = Math.max(0, waitTicks - 1);
            while (waitTicks == 0 && !lines.isEmpty()) {
                String[] words = lines.poll().trim().split("\\s+");
                if (words[0].equals("stop")) {
                    server.stop();
                    System.exit(0);
                } else if (words[0].equals("wait")) {
                    waitTicks = Math.round(Double.parseDouble(words[1]) * 20);
                } else {
                    try {
                        run(server, words);
                    } catch (RuntimeException ex) {
                        System.out.println("! " + ex);
                    }
                }
            }
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - started) / 1_000_000));
        }
    }

    private static void run(Server server, String[] words) {
        switch (words[0]) {
            case "", "#" -> {
            }
            case "join" -> server.join(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)));
            case "quit" -> online(server, words[1]).quit();
            case "console" -> server.dispatch(server.getConsoleSender(), Arrays.copyOfRange(words, 1, words.length));
            case "move" -> {
                Player player = online(server, words[1]);
                player.setLocation(new Location(words.length > 5 ? server.getWorld(words[5]) : player.getLocation().getWorld(),
                    Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0));
                server.getPluginManager().callEvent(new PlayerMoveEvent(player));
            }
            case "damage" -> server.getPluginManager().callEvent(new EntityDamageEvent(online(server, words[1])));
            case "inv" -> printMenu(online(server, words[1]));
            case "click" -> click(server, online(server, words[1]), Integer.parseInt(words[2]));
            case "drag" -> drag(server, online(server, words[1]), Arrays.stream(words, 2, words.length).mapToInt(Integer::parseInt).toArray());
            case "close" -> online(server, words[1]).closeInventory();
            case "money" -> economy(server).setBalance(known(server, words[1]), Double.parseDouble(words[2]));
            case "balance" -> System.out.println("* " + words[1] + " has " + economy(server).getBalance(known(server, words[1])));
            case "papi" -> System.out.println("* %nhome_" + words[2] + "% = "
                + PlaceholderExpansion.setPlaceholder(known(server, words[1]), "nhome", words[2]));
            default -> {
                if (words.length < 2 || !words[1].startsWith("/")) {
                    throw new IllegalArgumentException("unknown line: " + String.join(" ", words));
                }
                server.dispatch(online(server, words[0]), Arrays.copyOfRange(words, 1, words.length));
            }
        }
    }

    private static Player online(Server server, String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static OfflinePlayer known(Server server, String name) {
        OfflinePlayer player = server.getOfflinePlayerIfCached(name);
        return player != null ? player : new OfflinePlayer(name);
    }

    private static Economy economy(Server server) {
        return server.getServicesManager().load(Economy.class);
    }

    private static void printMenu(Player player) {
        Inventory inventory = player.getOpenInventory();
        if (inventory == null) {
            System.out.println("* " + player.getName() + " has no menu open");
            return;
        }
        System.out.println("* menu " + Server.strip(inventory.getTitle()));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                StringBuilder line = new StringBuilder("  " + slot + " " + Server.strip(item.getItemMeta().getDisplayName()));
                item.getItemMeta().getLore().forEach(lore -> line.append(" | ").append(Server.strip(lore)));
                System.out.println(line);
            }
        }
    }

    /**
     * An item stays in the menu only when a listener cancels the click; otherwise the player takes it.
     */
    private static void click(Server server, Player player, int slot) {
        Inventory inventory = player.getOpenInventory();
        if (inventory == null) {
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(player, new InventoryView(inventory), slot);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && slot < inventory.getSize() && inventory.getItem(slot) != null) {
            System.out.println("* " + player.getName() + " takes " + Server.strip(inventory.getItem(slot).getItemMeta().getDisplayName()));
            inventory.setItem(slot, null);
        }
    }

    /**
     * Drags a stack from the player's own inventory over those slots: unless a listener cancels the drag,
     * it lands in each empty slot of the open menu.
     */
    private static void drag(Server server, Player player, int[] slots) {
        Inventory inventory = player.getOpenInventory();
        if (inventory == null) {
            return;
        }
        InventoryDragEvent event = new InventoryDragEvent(new InventoryView(inventory));
        server.getPluginManager().callEvent(event);
        for (int slot : slots) {
            if (!event.isCancelled() && slot < inventory.getSize() && inventory.getItem(slot) == null) {
                System.out.println("* " + player.getName() + " leaves an item in " + slot);
                inventory.setItem(slot, new ItemStack(Material.PAPER));
            }
        }
    }
}
