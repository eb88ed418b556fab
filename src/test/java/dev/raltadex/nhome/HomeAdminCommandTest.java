/*
 * Drives /homeadmin on a server started in a temporary folder, writing each command with send or
 * ask and reading the replies. It covers the permission check, the usage and unknown-subcommand
 * answers, and set, list and del for online and offline players. It also checks that reload
 * rereads messages.yml and database.yml.
 */
package dev.raltadex.nhome;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomeAdminCommandTest {

    @TempDir
    Path root;

    @Test
    void adminSetsListsAndDeletesHomesOfThePlayersItFinds() throws Exception {
        try (StandInServer server = StandInServer.start(root)) {
            server.send("join p");
            // A player without admin permission is refused before the subcommand is looked at.
            server.ask("p /homeadmin list p", "[p] Nie masz uprawnien.");
            server.ask("console /homeadmin", "[console] /homeadmin <reload");
            server.ask("console /homeadmin foo", "[console] Nieznana podkomenda.");
            server.ask("console /homeadmin set p base", "[console] Ustawiono dom base graczowi p.");
            // set finds only players who are online: after p quits, set answers not found, while
            // list still finds p by name.
            server.ask("console /homeadmin set ghost base", "[console] Nie znaleziono gracza.");
            server.ask("console /homeadmin list p", "[console] Domy gracza p: base");

            server.send("quit p");
            server.ask("console /homeadmin set p other", "[console] Nie znaleziono gracza.");
            server.ask("console /homeadmin list p", "[console] Domy gracza p: base");
            // This is the offline-mode UUID built from "OfflinePlayer:" and the name, so list also
            // accepts a raw UUID.
            String id = UUID.nameUUIDFromBytes("OfflinePlayer:p".getBytes(StandardCharsets.UTF_8)).toString();
            server.ask("console /homeadmin list " + id, "[console] Domy gracza " + id + ": base");
            server.ask("console /homeadmin list nobody", "[console] Nie znaleziono gracza.");
            server.ask("console /homeadmin del p base", "[console] Usunieto dom base graczowi p.");
            // The second delete matches no row, so the repository reports false and the not-found
            // message is sent.
            server.ask("console /homeadmin del p base", "[console] Nie znaleziono domu base.");
            server.ask("console /homeadmin list p", "[console] Domy gracza p: -");
        }
    }

    @Test
    void reloadRereadsTheFilesAndReconnects() throws Exception {
        try (StandInServer server = StandInServer.start(root)) {
            server.send("join p");
            server.ask("p /sethome base", "[p] Ustawiono dom base.");
            Path messages = root.resolve("plugins/NHome/messages.yml");
            Files.writeString(messages, Files.readString(messages).replace("Przeladowano konfiguracje.", "Gotowe."));
            Path database = root.resolve("plugins/NHome/database.yml");
            // Pointing SQLite at a new file means the reconnected pool sees an empty database, so
            // the list afterwards shows "-".
            Files.writeString(database, Files.readString(database).replace("data.db", "other.db"));

            // The reply is the edited text, which shows that messages.yml was read again.
            server.ask("console /homeadmin reload", "[console] Gotowe.");
            server.ask("console /homeadmin list p", "[console] Domy gracza p: -");
        }
    }
}
