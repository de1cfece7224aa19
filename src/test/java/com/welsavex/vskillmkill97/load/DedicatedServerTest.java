/*
 * Starts net.minecraft.server.Main as a child java process, using this JVM's java binary and class
 * path, in a temporary run directory with stderr sent to server.log. Four console lines are
 * written: a valid summon, a misspelled sumon that must give "Incorrect argument for command", a
 * config query whose reply holds orbit_speed=0.1050, and stop. The process must exit with code 0
 * within 60 seconds and leave the mod's config file behind.
 */
package com.welsavex.vskillmkill97.load;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start: the dedicated server's main in its own process, typed commands on its console, stop. */
class DedicatedServerTest {
    @Test
    void consoleRunsTypedCommandsAndStopSavesAndEnds(@TempDir Path runDir) throws Exception {
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main")
                .directory(runDir.toFile())
                .redirectError(runDir.resolve("server.log").toFile())
                .start();
        // Closing the stream after the write ends the server's stdin; stop is the last line the
        // server reads.
        try (OutputStream console = server.getOutputStream()) {
            console.write("vskillmkill97 summon\nvskillmkill97 sumon\nvskillmkill97 config\nstop\n".getBytes(StandardCharsets.UTF_8));
        }
        // The 60 seconds cover startup, the commands, saving and exit; a timeout returns false and
        // fails here.
        assertTrue(server.waitFor(60, TimeUnit.SECONDS), "the server did not stop");
        // stdout is read only after the exit; the log is added to the failure message so a crash
        // shows its cause.
        String replies = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertEquals(0, server.exitValue(), replies + Files.readString(runDir.resolve("server.log")));
        assertTrue(replies.contains("Incorrect argument for command") && replies.contains("orbit_speed=0.1050")
                && replies.contains("Stopping the server"), replies);
        // A config file in the run directory shows that the mod loaded in this process.
        assertTrue(Files.exists(runDir.resolve("config/vskillmkill97-common.toml")));
    }
}
