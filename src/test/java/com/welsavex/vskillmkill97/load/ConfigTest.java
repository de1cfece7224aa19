/*
 * Two tests check that the config file vskillmkill97-common.toml feeds the boss's static fields
 * ORBIT_ANGULAR_SPEED and DASH_INTERVAL_TICKS. The first loads the mods fresh in an IsolatedGame
 * over a file holding a single edited line, then reads the statics by reflection through that
 * game's own class loader. The second edits the running host's file, waits 20 ticks for the reload
 * and checks the statics, then restores the original text and checks that the old values return.
 */
package com.welsavex.vskillmkill97.load;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file vskillmkill97-common.toml is written with its defaults and its values reach the boss's statics. */
class ConfigTest {
    /**
     * The boss class is named as a string because the isolated game loads its own copy; the
     * imported class belongs to the host game and would not show the fresh load.
     */
    private static final String ENTITY = "com.welsavex.vskillmkill97.entity.Killmkill97Entity";

    /** A fresh load over a file that holds one edited value and nothing else. */
    @Test
    void loadFillsDefaultsAndAppliesTheEditedValue(@TempDir Path runDir) throws Throwable {
        Path file = runDir.resolve("config/vskillmkill97-common.toml");
        Files.createDirectories(file.getParent());
        // Only one key, under [targeting], is written; the load must add every other key with its
        // default.
        Files.writeString(file, "[targeting]\ntargetOrbitSpeed = 0.25\n");
        try (IsolatedGame game = new IsolatedGame()) {
            game.loadMods(runDir.resolve("config"));

            String written = Files.readString(file);
            assertTrue(written.contains("targetOrbitSpeed = 0.25"), written);
            // Finding defaults such as damageCap = 64.0 and dash = 100 shows that missing keys
            // were filled in rather than dropped.
            assertTrue(written.contains("damageCap = 64.0") && written.contains("dash = 100")
                    && written.contains("orbitAboveTarget = true") && written.contains("warning = true"), written);
            // The edited targetOrbitSpeed reaches ORBIT_ANGULAR_SPEED, and the default dash value
            // reaches DASH_INTERVAL_TICKS.
            assertEquals(0.25, (double) game.staticField(ENTITY, "ORBIT_ANGULAR_SPEED"), 1e-9);
            assertEquals(100, (int) game.staticField(ENTITY, "DASH_INTERVAL_TICKS"));
        }
    }

    /** The running server sees the file change within a second and reloads it. */
    @Test
    void editedFileReachesTheBossOnReload() throws Exception {
        Path file = GameTestHost.runDir().resolve("config/vskillmkill97-common.toml");
        GameTestHost.tick(20);
        String before = Files.readString(file);
        // The current values are saved so that the end of the test can prove that restoring the
        // file restores them.
        double speed = Killmkill97Entity.ORBIT_ANGULAR_SPEED;
        int dash = Killmkill97Entity.DASH_INTERVAL_TICKS;
        try {
            // The first pattern allows digits, dots, E and minus, so a value such as 1.0E-4 still
            // matches. The (?m) anchor restricts the second pattern to a key at the start of a
            // line, and $1 puts its indentation back.
            Files.writeString(file, before.replaceFirst("targetOrbitSpeed = [0-9.E-]+", "targetOrbitSpeed = 0.375")
                    .replaceFirst("(?m)^(\\s*)dash = \\d+", "$1dash = 37"));
            GameTestHost.tick(20);

            assertEquals(0.375, Killmkill97Entity.ORBIT_ANGULAR_SPEED, 1e-9);
            assertEquals(37, Killmkill97Entity.DASH_INTERVAL_TICKS);
        } finally {
            // The restore sits in finally so that the host's shared file and statics return to
            // their old state for later tests, even when an assert fails.
            Files.writeString(file, before);
            GameTestHost.tick(20);
        }
        assertEquals(speed, Killmkill97Entity.ORBIT_ANGULAR_SPEED, 1e-9);
        assertEquals(dash, Killmkill97Entity.DASH_INTERVAL_TICKS);
    }
}
