/*
 * Exercises /sethome, /home and /delhome end to end on a server started in a temporary folder. The
 * checks cover name rules, limits, delay, cooldown, cost, cancelling and the choice of a home when
 * /home is typed without a name. join takes a player name followed by permissions, and a line
 * starting with "* p ->" reports a teleport. Where the stored timestamps or world names must be
 * checked or changed, the tests open the SQLite file directly.
 */
package dev.raltadex.nhome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomeCommandsTest {

    @TempDir
    Path root;

    @Test
    void sethomeSavesThePositionAndAnswersEachCase() throws Exception {
        try (StandInServer server = StandInServer.start(root)) {
            server.send("join p nhome.bypass.delay", "move p 10.5 70 -5.5 world_nether");
            // Names are lowercased before saving, so BASE hits the same row and the answer reports
            // a move.
            server.ask("p /sethome Base", "[p] Ustawiono dom base.");
            server.ask("p /sethome BASE", "[p] Przeniesiono dom base.");
            // With no nhome.limit permission the limit here is 1, so a second name is refused.
            server.ask("p /sethome other", "[p] Osiagnieto limit domow: 1.");
            server.ask("p /sethome bad!", "[p] Nieprawidlowa nazwa domu.");
            server.ask("p /sethome", "[p] /sethome <nazwa>");
            server.ask("console /sethome base", "[console] Tej komendy moze uzyc tylko gracz.");
            server.send("move p 0 64 0 world");
            // The teleport goes to the saved nether position, not to where p now stands.
            server.ask("p /home base", "* p -> world_nether 10.5 70.0 -5.5");
        }
    }

    @Test
    void limitComesFromTheLargestPermissionAndNamesFollowTheRules() throws Exception {
        try (StandInServer server = StandInServer.start(root)) {
            // The largest numeric limit permission wins, here 3; nhome.limit.x has no number and
            // is passed over.
            server.send("join p nhome.limit.2 nhome.limit.3 nhome.limit.x");
            // Letters, digits, hyphens and underscores are all accepted in names.
            for (String name : new String[] {"a", "b-1", "c_2"}) {
                server.ask("p /sethome " + name, "[p] Ustawiono dom " + name + ".");
            }
            server.ask("p /sethome d", "[p] Osiagnieto limit domow: 3.");
            server.ask("p /sethome A", "[p] Przeniesiono dom a.");
            // Both a 25-character name and a dot are refused.
            server.ask("p /sethome " + "x".repeat(25), "[p] Nieprawidlowa nazwa domu.");
            server.ask("p /sethome a.b", "[p] Nieprawidlowa nazwa domu.");
        }
    }

    @Test
    void homeTeleportsAfterTheDelayAndStartsTheCooldown() throws Exception {
        try (StandInServer server = StandInServer.start(root)) {
            server.send("join p");
            server.ask("p /sethome base", "[p] Ustawiono dom base.");
            server.send("move p 100 64 100");
            // The default delay is 3 s, so the teleport line only comes later.
            server.ask("p /home base", "[p] Teleportacja za 3 s.");
            List<String> read = server.expect("* p -> world 0.0 64.0 0.0");
            // expect returns the lines read up to the match, so a single line means nothing else
            // was printed during the delay.
            assertTrue(read.size() == 1, "the teleport waits for its delay: " + read);
            // The cooldown starts with the teleport; only the opening of the message is checked.
            server.ask("p /home base", "[p] Musisz poczekac jeszcze 1");

            try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + root.resolve("plugins/NHome/data.db"));
                 Statement statement = connection.createStatement();
                 ResultSet home = statement.executeQuery("SELECT created_at, last_used_at FROM homes")) {
                home.next();
                // touch sets last_used_at when the teleport happens, after the home was created.
                assertTrue(home.getLong("last_used_at") > home.getLong("created_at"));
            }
        }
    }

    @Test
    void homeRefusalsAndBypasses() throws Exception {
        try (StandInServer server = StandInServer.start(root)) {
            server.send("join p nhome.bypass.cooldown");
            server.ask("p /sethome base", "[p] Ustawiono dom base.");
            server.ask("p /home nothere", "[p] Nie znaleziono domu nothere.");
            server.ask("p /home bad!", "[p] Nieprawidlowa nazwa domu.");
            server.ask("p /home base", "[p] Teleportacja za 3 s.");
            // Asking again while a teleport is waiting still answers with the delay message, but
            // only one teleport follows. After the wait, the answer to the third request contains
            // no teleport line, so no other teleport is still waiting, and the cooldown bypass
            // lets that request start at once.
            server.ask("p /home base", "[p] Teleportacja za 3 s.");
            server.expect("* p -> world");
            server.send("wait 1");
            List<String> read = server.ask("p /home base", "[p] Teleportacja za 3 s.");
            assertEquals(0, read.stream().filter(line -> line.startsWith("* p")).count(), "one teleport, no cooldown: " + read);

            server.send("join q nhome.bypass.delay nhome.bypass.cooldown");
            server.ask("q /sethome base", "[q] Ustawiono dom base.");
            server.send("move q 7 64 7");
            // With both bypasses the move and the success message come at once, with no delay
            // message.
            read = server.ask("q /home base", "[q] Przeteleportowano do domu base.");
            assertTrue(read.contains("* q -> world 0.0 64.0 0.0") && read.stream().noneMatch(line -> line.contains("Teleportacja za")), read.toString());

            // A home whose world is gone, as after a world is deleted.
            try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + root.resolve("plugins/NHome/data.db"));
                 Statement statement = connection.createStatement()) {
                // A world that is not loaded makes Home.toLocation empty, and /home then reports
                // the home as not found.
                statement.executeUpdate("UPDATE homes SET world = 'world_the_end'");
            }
            server.ask("q /home base", "[q] Nie znaleziono domu base.");
        }
    }

    @Test
    void homeWithoutANameTakesTheLastThenTheDefaultThenTheOnlyHome() throws Exception {
        try (StandInServer server = StandInServer.start(root)) {
            server.send("join p nhome.bypass.delay nhome.limit.5", "join q nhome.bypass.delay nhome.bypass.cooldown nhome.limit.5");
            // With no homes at all, the reply names the default home, home.
            server.ask("p /home", "[p] Nie znaleziono domu home.");
            server.send("move p 1 64 1");
            server.ask("p /sethome solo", "[p] Ustawiono dom solo.");
            // A single home is used when there is nothing else to choose.
            server.ask("p /home", "* p -> world 1.0 64.0 1.0");

            server.send("move q 1 64 1");
            server.ask("q /sethome a", "[q] Ustawiono dom a.");
            server.send("move q 2 64 2");
            server.ask("q /sethome b", "[q] Ustawiono dom b.");
            // With two homes and no last home or home named home, the default name is reported
            // missing.
            server.ask("q /home", "[q] Nie znaleziono domu home.");
            server.send("move q 3 64 3");
            server.ask("q /sethome home", "[q] Ustawiono dom home.");
            // A home named home now exists and is taken by a bare /home.
            server.ask("q /home", "* q -> world 3.0 64.0 3.0");
            server.ask("q /home a", "[q] Przeteleportowano do domu a.");
            server.send("wait 0.5");
            // After /home a, a bare /home goes to a, the last home used, ahead of the default.
            server.ask("q /home", "* q -> world 1.0 64.0 1.0");
            // A deleted last home is passed over.
            server.send("wait 0.5");
            server.ask("q /delhome a", "[q] Usunieto dom a.");
            // Once a is deleted, a bare /home falls back to the home named home.
            server.ask("q /home", "* q -> world 3.0 64.0 3.0");
        }
    }

    @Test
    void teleportCostIsCheckedTakenAndSkippedWithTheBypass() throws Exception {
        // Turns the economy on and the cooldown off, so repeated /home requests are accepted.
        String config = "economy:\n  enabled: true\ncooldown:\n  enabled: false\n";
        try (StandInServer server = StandInServer.start(root, "config.yml", config)) {
            server.send("join p nhome.bypass.delay", "join q nhome.bypass.delay nhome.bypass.cost");
            server.ask("p /sethome base", "[p] Ustawiono dom base.");
            server.send("money p 10");
            // A balance of 10 is below the cost of 25, so the request is refused before any delay.
            server.ask("p /home base", "[p] Nie masz dosc pieniedzy, teleport kosztuje 25");
            server.send("money p 100");
            server.ask("p /home base", "[p] Przeteleportowano do domu base.");
            // 100 - 25 = 75.
            server.ask("balance p", "* p has 75.0");

            server.ask("q /sethome base", "[q] Ustawiono dom base.");
            server.send("money q 10");
            server.ask("q /home base", "[q] Przeteleportowano do domu base.");
            // nhome.bypass.cost leaves the balance at 10 even though it is below the cost.
            server.ask("balance q", "* q has 10.0");

            // Typed twice at once: the second request is paid for too, then given back when it can't start.
            server.send("join r");
            server.ask("r /sethome base", "[r] Ustawiono dom base.");
            server.send("money r 100", "r /home base", "r /home base");
            server.expect("[r] Teleportacja za 3 s.");
            server.expect("[r] Teleportacja za 3 s.");
            // Each request withdraws 25, and the refund of the second gives 100 - 25 - 25 + 25 =
            // 75.
            server.ask("balance r", "* r has 75.0");
        }
    }

    @Test
    void movingOrDamageCancelsADelayedTeleportWithoutCooldown() throws Exception {
        // A threshold of 1 block makes the 2-block move below count as moving.
        try (StandInServer server = StandInServer.start(root, "config.yml", "teleport:\n  movement-threshold-blocks: 1\n")) {
            server.send("join p");
            server.ask("p /sethome base", "[p] Ustawiono dom base.");
            server.ask("p /home base", "[p] Teleportacja za 3 s.");
            // From 0 64 0 to 2 64 0 is 2 blocks, which is over the threshold, so the teleport is
            // cancelled.
            server.send("move p 2 64 0");
            server.expect("[p] Teleportacja przerwana.");
            // A cancelled teleport starts no cooldown, so a new request is accepted at once.
            server.ask("p /home base", "[p] Teleportacja za 3 s.");
            server.send("damage p");
            server.expect("[p] Teleportacja przerwana.");
            server.ask("p /home base", "[p] Teleportacja za 3 s.");
            // One block from where this teleport started is within the threshold.
            server.send("move p 3 64 0");
            List<String> read = server.expect("* p -> world 0.0 64.0 0.0");
            // Only the teleport line is read, with no cancel message before it.
            assertTrue(read.size() == 1, read.toString());
        }
    }

    @Test
    void delhomeDeletesOrSaysNotFound() throws Exception {
        try (StandInServer server = StandInServer.start(root)) {
            server.send("join p");
            server.ask("p /sethome base", "[p] Ustawiono dom base.");
            // delhome lowercases the name too, so Base deletes base.
            server.ask("p /delhome Base", "[p] Usunieto dom base.");
            server.ask("p /delhome base", "[p] Nie znaleziono domu base.");
        }
    }
}
