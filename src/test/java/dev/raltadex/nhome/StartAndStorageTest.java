package dev.raltadex.nhome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartAndStorageTest {

    @TempDir
    Path root;

    @Test
    void startCopiesFilesKeepsOwnValuesAndStops() throws Exception {
        try (StandInServer server = StandInServer.start(root, "config.yml", "general:\n  default-home-limit: 7\n")) {
            Path folder = root.resolve("plugins/NHome");
            for (String file : new String[] {"config.yml", "messages.yml", "database.yml", "data.db"}) {
                assertTrue(Files.exists(folder.resolve(file)), file);
            }
            String config = Files.readString(folder.resolve("config.yml"));
            assertTrue(config.contains("default-home-limit: 7") && config.contains("delay-seconds: 3"), config);

            // ask waits for the disable line, and exitCode then waits for the process to end, so
            // close finds it dead and sends no second stop.
            server.ask("stop", "[NHome] disabled");
            assertEquals(0, server.exitCode());
        }
    }

    /**
     * Needs the MariaDB that .ci/run starts: database nhome_test, user and password nhome.
     */
    @Test
    void mysqlStoresHomesAndTheLastOneUsed() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/nhome_test", "nhome", "nhome");
             Statement statement = connection.createStatement()) {
            // Dropping both tables first makes each run start empty, so the list below can show
            // only a and b.
            statement.executeUpdate("DROP TABLE IF EXISTS homes, player_data");
        }
        String database = "type: MYSQL\nmysql:\n  host: localhost\n  database: nhome_test\n  username: nhome\n  password: nhome\n";
        try (StandInServer server = StandInServer.start(root, "database.yml", database)) {
            server.send("join p nhome.limit.2 nhome.bypass.delay nhome.bypass.cooldown", "move p 5 64 5");
            server.ask("p /sethome b", "[p] Ustawiono dom b.");
            server.send("move p 9 64 9");
            server.ask("p /sethome a", "[p] Ustawiono dom a.");
            server.ask("p /sethome a", "[p] Przeniesiono dom a.");
            server.ask("console /homeadmin list p", "[console] Domy gracza p: a, b");
            server.send("move p 0 64 0");
            server.ask("p /home a", "[p] Przeteleportowano do domu a.");
            // The last home is written after the teleport, as a player's next command would find it.
            server.send("move p 0 64 0", "wait 0.5");
            // /home with no name goes to a, the last home used, which was set while p stood at 9
            // 64 9.
            server.ask("p /home", "* p -> world 9.0 64.0 9.0");
            server.ask("p /delhome a", "[p] Usunieto dom a.");
            server.ask("p /delhome a", "[p] Nie znaleziono domu a.");
        }
    }
}
