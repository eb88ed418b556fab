package dev.raltadex.nhome;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in server of stubs/, started in a temporary folder with the plug-in's classes as a
 * server owner starts it, and its console.
 */
final class StandInServer implements AutoCloseable {

    private final Process process;
    private final Writer console;
    private final BlockingQueue<String> output = new LinkedBlockingQueue<>();

    /**
     * Name and text pairs are written into plugins/NHome/ first, as an owner's own files.
     */
    static StandInServer start(Path root, String... files) throws Exception {
        Path folder = Files.createDirectories(root.resolve("plugins/NHome"));
        // files holds name and text pairs; an odd count makes files[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < files.length; i += 2) {
            Files.writeString(folder.resolve(files[i]), files[i + 1]);
        }
        return new StandInServer(root);
    }

    StandInServer(Path root, String... otherPlugins) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "standin.Main",
            Path.of(NHomePlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString()));
        command.addAll(List.of(otherPlugins));
        // Merging stderr into stdout lets one reader drain everything, so stack traces land in the
        // same queue that expect reads.
        process = new ProcessBuilder(command).directory(root.toFile()).redirectErrorStream(true).start();
        console = process.outputWriter();
        Thread reader = new Thread(() -> process.inputReader().lines().forEach(output::add));
        reader.setDaemon(true);
        reader.start();
        expect("[NHome] enabled");
    }

    void send(String... lines) throws IOException {
        for (String line : lines) {
            console.write(line + "\n");
        }
        console.flush();
    }

    /**
     * Reads the console up to the first line holding the text, and returns every line read.
     */
    List<String> expect(String text) throws InterruptedException {
        List<String> read = new ArrayList<>();
        // The 10-second timeout applies per line, so a steady stream of other lines keeps the wait
        // going; an empty read list always polls at least once.
        while (read.isEmpty() || !read.get(read.size() - 1).contains(text)) {
            String line = output.poll(10, TimeUnit.SECONDS);
            if (line == null) {
                fail("No \"" + text + "\" after " + read);
            }
            read.add(line);
        }
        return read;
    }

    List<String> ask(String line, String answer) throws Exception {
        send(line);
        return expect(answer);
    }

    int exitCode() throws InterruptedException {
        return process.waitFor();
    }

    @Override
    public void close() throws Exception {
        if (process.isAlive()) {
            send("stop");
        }
        if (!process.waitFor(20, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
    }
}
