/*
 * Fills /homes past one page and checks the items, the page buttons, closing, teleport on click,
 * and a menu left open after a failed click. The inv command prints the open menu slot by slot,
 * and click and drag act on slots. A half-second wait comes before inv so that the menu has
 * opened.
 */
package dev.raltadex.nhome;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomesMenuTest {

    @TempDir
    Path root;

    /**
     * A size of 9 is clamped to 27: 18 homes a page, the buttons at 18, 22 and 26.
     */
    @Test
    void menuPagesTeleportsAndKeepsItsItems() throws Exception {
        try (StandInServer server = StandInServer.start(root, "config.yml", "general:\n  max-homes-gui-size: 9\n")) {
            server.send("join p nhome.limit.30 nhome.bypass.delay");
            server.ask("p /homes", "[p] Nie masz zadnych domow.");
            // Items show block coordinates, so -0.5 becomes -1 and 3.2 becomes 3.
            server.send("move p -0.5 70 3.2");
            // 19 homes at 18 a page give two pages, with h19 alone on the second.
            for (int i = 1; i <= 19; i++) {
                String name = String.format("h%02d", i);
                server.ask("p /sethome " + name, "[p] Ustawiono dom " + name + ".");
            }
            server.send("p /homes", "wait 0.5", "inv p");
            server.expect("* menu Twoje domy (1/2)");
            List<String> page = server.expect("  26 Nastepna strona");
            assertTrue(page.contains("  0 h01 | Swiat: world | X: -1 Y: 70 Z: 3 |  | Kliknij, aby teleportowac"), page.toString());
            // The first page has no previous button, so slot 18 is empty.
            assertTrue(page.contains("  22 Zamknij") && page.stream().noneMatch(line -> line.startsWith("  18 ")), page.toString());

            server.send("click p 26", "wait 0.5", "inv p");
            server.expect("* menu Twoje domy (2/2)");
            page = server.expect("  22 Zamknij");
            assertTrue(page.contains("  0 h19 | Swiat: world | X: -1 Y: 70 Z: 3 |  | Kliknij, aby teleportowac")
                && page.contains("  18 Poprzednia strona"), page.toString());
            server.send("click p 18", "wait 0.5", "inv p");
            server.expect("* menu Twoje domy (1/2)");
            // Slot 22 is the close button, and closing leaves no menu open.
            server.send("click p 22", "inv p");
            server.expect("* p has no menu open");

            server.send("move p 0 64 0", "p /homes", "wait 0.5", "click p 0");
            // A click on an item teleports to the exact saved position and then closes the menu.
            server.expect("* p -> world -0.5 70.0 3.2");
            server.expect("[p] Przeteleportowano do domu h01.");
            server.ask("inv p", "* p has no menu open");

            // On cooldown the click fails, so the menu stays open, with nothing taken out of it or
            // dragged into its empty slots.
            server.send("p /homes", "wait 0.5", "click p 0");
            server.expect("[p] Musisz poczekac jeszcze 1");
            server.send("drag p 19 20", "inv p");
            page = server.expect("  26 Nastepna strona");
            assertTrue(page.get(1).startsWith("  0 h01"), page.toString());
            // A line with takes or leaves would show an item moved out of or into the menu.
            assertFalse(page.stream().anyMatch(line -> line.contains("takes") || line.contains("leaves")), page.toString());
        }
    }
}
