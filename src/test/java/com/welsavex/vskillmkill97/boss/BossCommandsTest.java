/*
 * Drives the mod's command tree from the console and from players at permission levels 0 and 2,
 * checking each command's return value and the last message it sent back. Boss spawning, removal
 * and chunk forcing are read back from the level. The skill tests watch for spawned beam entities
 * and for the charge-sound packets sent to the player. The config tests compare static entity
 * fields and the saved TOML file. The shared BossWorld helpers supply players, bosses and command
 * runners, and reset runs after every test.
 */
package com.welsavex.vskillmkill97.boss;

import static com.welsavex.vskillmkill97.boss.BossWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.config.Killmkill97Config;
import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import com.welsavex.vskillmkill97.entity.LaserBeamEntity;
import com.welsavex.vskillmkill97.network.DeathRayChargeSoundPayload;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.world.ForgeChunkManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The /vskillmkill97 commands, at the console and by players. */
class BossCommandsTest {
    @AfterEach
    void tearDown() {
        reset();
    }

    @Test
    void summonNeedsLevelTwoAndClearReportsItsCount() {
        ServerPlayer guest = player("Guest", 0, GameType.CREATIVE);
        Set<Long> forcedBefore = ForgeChunkManager.getForcedChunks(GameTestHost.level());
        // A level-0 player's summon returns 0 and spawns nothing; level 2 is the lowest level
        // shown to succeed.
        assertEquals(0, as(guest, "vskillmkill97 summon"));
        assertTrue(bosses().isEmpty());

        ServerPlayer admin = player("Admin", 2, GameType.CREATIVE);
        admin.m_6034_(20.5D, -60.0D, 20.5D);
        assertEquals(1, as(admin, "vskillmkill97 summon"));
        Killmkill97Entity summoned = bosses().get(0);
        assertEquals(admin.m_20182_(), summoned.m_20182_());
        assertFalse(summoned.isSummoningRitualActive());
        assertEquals(1024.0F, summoned.m_21223_());
        // The admin stands at x 20.5, z 20.5, and floor(20.5 / 16) = 1, so the boss's chunk is (1,
        // 1).
        assertTrue(ForgeChunkManager.isChunkForced(GameTestHost.level(), 1, 1), "its chunk is kept loaded");

        assertEquals(1, console("vskillmkill97 summon ritual"));
        Killmkill97Entity ritual = bosses().get(1);
        assertTrue(ritual.isSummoningRitualActive());
        assertEquals(0.0F, ritual.m_21223_());
        GameTestHost.tick(1);
        // One tick passes first so the ritual is running when the 100-point hit arrives.
        ritual.m_6469_(new DamageSource(GameTestHost.level().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.GENERIC)), 100.0F);
        assertTrue(ritual.m_21223_() > 0.0F, "no hit lands while the ritual runs");
        GameTestHost.tick(99);
        // Health climbs from 0 toward 1024 over the ritual: about 512 after 100 ticks (within 8)
        // and full after 201, about 5 per tick.
        assertEquals(512.0F, ritual.m_21223_(), 8.0F);
        GameTestHost.tick(101);
        assertFalse(ritual.isSummoningRitualActive());
        assertEquals(1024.0F, ritual.m_21223_());

        // With the console cleared, indexes 0 and 1 refer to the two clear calls below.
        GameTestHost.clearConsole();
        // The result here is the count removed, 2. The second clear with nothing left returns 1
        // while reporting 0, so only the message carries the count.
        assertEquals(2, console("vskillmkill97 clear"));
        assertEquals("Removed 2 bosses", GameTestHost.consoleMessages().get(0));
        GameTestHost.tick(5);
        assertTrue(bosses().isEmpty(), "a cleared boss stays gone");
        // The forced chunk set must match the one taken before the first summon, so summoning and
        // clearing leave no ticket behind.
        assertEquals(forcedBefore, ForgeChunkManager.getForcedChunks(GameTestHost.level()), "and their chunk tickets go");
        assertEquals(1, console("vskillmkill97 clear"));
        assertEquals("Removed 0 bosses", GameTestHost.consoleMessages().get(1));
    }

    @Test
    void skillMakesTheBossNearestTheTargetUseItAndNamesEachError() {
        ServerPlayer admin = player("Admin", 2, GameType.CREATIVE);
        // With no boss, the command fails before the grade or skill is looked at. The checks that
        // follow reach, in order, the grade, the skill within its grade, a living target and a
        // target that can be aimed at.
        assertFailure(admin, "vskillmkill97 skill basic laser Admin", "No boss found near the target");
        Killmkill97Entity boss = summon();

        assertFailure(admin, "vskillmkill97 skill mega laser Admin", "Unknown skill grade: mega");
        assertFailure(admin, "vskillmkill97 skill basic nuke Admin", "Unknown skill nuke in grade basic");
        ItemEntity item = new ItemEntity(GameTestHost.level(), 3.0D, -60.0D, 3.0D, new ItemStack(Items.STONE));
        GameTestHost.level().m_7967_(item);
        // An item entity's UUID resolves to an entity, yet it is refused as a target because it is
        // not living.
        assertFailure(admin, "vskillmkill97 skill basic laser " + item.m_20148_(), "The target must be a living entity");
        player("Watcher", 0, GameType.SPECTATOR);
        // A spectator player is a living entity but is refused as a target.
        assertFailure(admin, "vskillmkill97 skill basic laser Watcher", "That entity cannot be targeted");

        // The grade matches in any letter case, and "diagonallaser" without an underscore is
        // accepted and reported as "Diagonal Laser".
        assertEquals(1, as(admin, "vskillmkill97 skill STRONG diagonallaser Admin"));
        assertEquals("Used Diagonal Laser on Admin", messages(admin).get(messages(admin).size() - 1));
        assertSame(admin, boss.m_5448_(), "a creative player becomes the forced target");
        GameTestHost.tick(20);
        // Twenty ticks are enough for the forced skill to spawn its beam entity.
        assertFalse(entities(LaserBeamEntity.class).isEmpty());
    }

    @Test
    void aForcedSkillStopsTheRunningChargeAndASecondMainAttackIsRefused() {
        ServerPlayer admin = player("Admin", 2, GameType.CREATIVE);
        summon();
        assertEquals(1, as(admin, "vskillmkill97 skill ultimate death_ray Admin"));
        assertTrue(lastChargeSound(admin).active());
        // While the death ray charges, a second ultimate is refused, and the refusal reuses the
        // message for an untargetable entity.
        assertFailure(admin, "vskillmkill97 skill ultimate nuke Admin", "That entity cannot be targeted");
        assertEquals(1, as(admin, "vskillmkill97 skill basic dash Admin"));
        assertFalse(lastChargeSound(admin).active(), "the dash ends the charge and its sound");
    }

    private static DeathRayChargeSoundPayload lastChargeSound(ServerPlayer player) {
        // The reduce keeps the last matching payload; orElseThrow fails the test if none was ever
        // sent.
        return player.f_8906_.channelMessages().stream().filter(DeathRayChargeSoundPayload.class::isInstance)
                .map(DeathRayChargeSoundPayload.class::cast).reduce((first, second) -> second).orElseThrow();
    }

    @Test
    void configListsAndSavesEachSettingToTheEntityAndTheFile() throws IOException {
        try {
            assertEquals(1, console("vskillmkill97 config"));
            // The listing prints each setting with four decimals, the damage cap first.
            assertTrue(GameTestHost.consoleMessages().get(0).contains("damage_cap=64.0000 | flat_damage_reduction=10.0000"));
            assertTrue(GameTestHost.consoleMessages().get(1).startsWith("Cooldowns: dash, laser, falling_block"));

            assertEquals(1, console("vskillmkill97 config damage_cap 100"));
            assertEquals(100.0F, Killmkill97Entity.MAGIC_SHIELD_DAMAGE_CAP);
            assertEquals(1, console("vskillmkill97 config orbit_speed 0.5"));
            assertEquals(0.5D, Killmkill97Entity.ORBIT_ANGULAR_SPEED);
            assertEquals(1, console("vskillmkill97 config cooldown laser 40"));
            assertEquals(40, Killmkill97Entity.LASER_INTERVAL_TICKS);
            assertEquals(1, console("vskillmkill97 warning false"));
            assertFalse(Killmkill97Config.securityWarningEnabled());
            // Each set call has already written the TOML file, so reading it here shows all four
            // changes.
            String toml = Files.readString(GameTestHost.runDir().resolve("config/vskillmkill97-common.toml"));
            assertTrue(toml.contains("damageCap = 100.0"), toml);
            assertTrue(toml.contains("targetOrbitSpeed = 0.5"), toml);
            assertTrue(toml.contains("laser = 40"), toml);
            assertTrue(toml.contains("warning = false"), toml);

            GameTestHost.clearConsole();
            assertEquals(1, console("vskillmkill97 config cooldown laser"));
            // Naming a cooldown without a value prints its current value in ticks instead of
            // changing it.
            assertEquals("키림 cooldown laser = 40 ticks", GameTestHost.consoleMessages().get(0));
            assertEquals(0, console("vskillmkill97 config cooldown bogus 5"));
            assertEquals("Unknown skill cooldown: bogus", GameTestHost.consoleMessages().get(1));
        } finally {
            // Restores the default values (cap 64, orbit speed 0.105, laser cooldown 115, warning
            // on) even when an assertion fails, because these settings are static and live in the
            // saved file.
            console("vskillmkill97 config damage_cap 64");
            console("vskillmkill97 config orbit_speed 0.105");
            console("vskillmkill97 config cooldown laser 115");
            console("vskillmkill97 warning true");
        }
    }

    @Test
    void healthAndTpActOnTheNearestOrTheNamedBoss() {
        ServerPlayer admin = player("Admin", 2, GameType.CREATIVE);
        assertFailure(admin, "vskillmkill97 health 10", "No boss nearby");
        assertFailure(admin, "vskillmkill97 tp 5 -60 5", "No boss nearby");
        Killmkill97Entity boss = summon();

        // Without a UUID, health acts on the nearest boss; with one, on that boss.
        assertEquals(1, as(admin, "vskillmkill97 health 300"));
        assertEquals(300.0F, boss.m_21223_());
        assertEquals(1, as(admin, "vskillmkill97 health 700 " + boss.m_20148_()));
        assertEquals(700.0F, boss.m_21223_());
        // 2000 is above the 1024 maximum, so the command returns 0 and health stays at 300.
        assertEquals(0, as(admin, "vskillmkill97 health 2000"));
        assertFailure(admin, "vskillmkill97 health 10 Admin", "That entity is not a usable boss");

        // From the expected text the admin stands at 0.5, -60, 0.5: adding 40, 10 and -20 gives
        // 40.5, -50, -19.5.
        assertEquals(1, as(admin, "vskillmkill97 tp ~40 ~10 ~-20"));
        assertEquals("Moved Killmkill97 to 40.50, -50.00, -19.50", messages(admin).get(messages(admin).size() - 1));
        GameTestHost.tick(1);
        // The move is applied by the next tick; a 2-block margin allows for drift after it.
        assertTrue(boss.m_20182_().m_82554_(new net.minecraft.world.phys.Vec3(40.5D, -50.0D, -19.5D)) < 2.0D);
        assertFailure(admin, "vskillmkill97 tp 40000000 0 0", "The boss cannot be moved there");
        assertFailure(admin, "vskillmkill97 tp 1 2 3 Admin", "That entity is not a usable boss");
        // None of the failed health or tp commands changed the 700 set earlier.
        assertEquals(700.0F, boss.m_21223_());
    }

    /**
     * Each failure must return 0 and leave the given text as the player's latest message; the
     * command line labels the assertion.
     */
    private static void assertFailure(ServerPlayer player, String line, String message) {
        assertEquals(0, as(player, line), line);
        assertEquals(message, messages(player).get(messages(player).size() - 1), line);
    }
}
