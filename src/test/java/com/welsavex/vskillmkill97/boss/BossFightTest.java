/*
 * Runs the boss against live players and iron golems while two event-bus listeners, registered
 * once for the class, record every entity that joins a level and the message id of every hurt
 * source. Skill checks poll one predicate per skill on each tick for 300 ticks, since most skills
 * act through entities or boss state that appear some ticks after the command. The other tests
 * drive hits from a player with 100 attack to check the damage ledger and its cap, the timed death
 * and its drop, and a save-and-load round trip.
 */
package com.welsavex.vskillmkill97.boss;

import static com.welsavex.vskillmkill97.boss.BossWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.entity.*;
import com.welsavex.vskillmkill97.registry.ModEntities;
import com.welsavex.vskillmkill97.registry.ModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The fight, every skill, the health ledger and its cap, the death and the saved state. */
class BossFightTest {
    /**
     * Filled by the listeners below and cleared by each test before the step it checks. The
     * listeners are never removed, so entries from earlier tests stay until a clear.
     */
    private static final List<Entity> JOINED = new CopyOnWriteArrayList<>();
    private static final List<String> HURTS = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void watch() {
        GameTestHost.server();
        MinecraftForge.EVENT_BUS.addListener((EntityJoinLevelEvent event) -> JOINED.add(event.getEntity()));
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent event) -> HURTS.add(event.getSource().getMsgId()));
    }

    @AfterEach
    void tearDown() {
        reset();
    }

    @Test
    void theBossTargetsAPlayerInRangeOrbitsItRunsItsSkillsAndKillsIt() {
        ServerPlayer target = player("Target", 0, GameType.SURVIVAL);
        Killmkill97Entity boss = summon();
        HURTS.clear();
        // Polls for up to 200 ticks and stops early once the boss has a target.
        for (int tick = 0; tick < 200 && boss.m_5448_() == null; tick++) {
            GameTestHost.tick(1);
        }
        assertSame(target, boss.m_5448_());
        GameTestHost.tick(10);
        assertTrue(boss.m_20182_().m_82554_(target.m_20182_()) > 2.0D, "it orbits its target");
        // Gives the fight up to 600 ticks to kill the survival player.
        for (int tick = 0; tick < 600 && target.m_6084_(); tick++) {
            GameTestHost.tick(1);
        }
        assertFalse(target.m_6084_());
        // At least one hurt came from a source whose message id carries the mod's prefix.
        assertTrue(HURTS.stream().anyMatch(id -> id.startsWith("vskillmkill97.")), HURTS.toString());
    }

    @Test
    void eachForcedSkillRunsAndDrivesItsEntityOrState() {
        Map<String, Predicate<Killmkill97Entity>> skills = new LinkedHashMap<>();
        // Dash counts once the boss is more than 3 blocks from the centre of the spawn block,
        // where it is summoned.
        skills.put("basic dash", boss -> boss.m_20182_().m_82554_(net.minecraft.world.phys.Vec3.m_82512_(GameTestHost.server().getSpawnPos())) > 3.0D);
        skills.put("basic laser", boss -> boss.getLaserRenderTicks() > 0);
        skills.put("basic falling_block", spawned(ThrownBlockEntity.class));
        skills.put("strong diagonal_laser", spawned(LaserBeamEntity.class));
        skills.put("strong explosion", spawned(ExplosiveOrbEntity.class));
        skills.put("strong bombardment", spawned(MeteorEntity.class));
        skills.put("strong sky_laser", spawned(LaserBeamEntity.class));
        // Target lock shows as the boss switching its target to the golem named in the command.
        skills.put("strong target_lock", boss -> boss.m_5448_() instanceof IronGolem);
        skills.put("strong forbidden_zone", boss -> entities(IronGolem.class).stream().anyMatch(golem -> golem.m_21023_(MobEffects.WITHER)));
        skills.put("strong ground_slam", spawned(LaserBeamEntity.class));
        skills.put("secret buffalo", spawned(BuffaloAfterimageEntity.class));
        skills.put("secret continuous_ground_slam", spawned(LaserBeamEntity.class));
        skills.put("secret laser_barrage", spawned(LaserBarrageZoneEntity.class));
        skills.put("secret guardian_wither", spawned(GuardianWitherEntity.class));
        skills.put("secret block_rebellion", spawned(RebellionBlockEntity.class));
        skills.put("secret cluster_bomb", spawned(ExplosiveOrbEntity.class));
        skills.put("secret great_sword", spawned(GreatSwordEntity.class));
        skills.put("secret time_stop", Killmkill97Entity::isWorldTimeStopActive);
        skills.put("secret space_slash", spawned(SpaceFragmentEntity.class));
        skills.put("ultimate heavenfall", spawned(HeavenfallBeamEntity.class));
        skills.put("ultimate death_ray", spawned(LaserBeamEntity.class));
        // The copy is found among joined entities, not among the level's bosses.
        skills.put("ultimate duplicate", boss -> JOINED.stream().anyMatch(e -> e instanceof Killmkill97Entity copy && copy.isDuplicate()));
        skills.put("ultimate nuke", boss -> boss.getNukeFlashTicks() > 0);
        skills.put("ultimate black_hole", spawned(BlackHoleProjectileEntity.class));
        Set<String> damageTypes = new TreeSet<>();

        // Each skill gets its own golem and boss and cleared records, is forced on the golem by
        // UUID, and is followed by reset, so one skill's entities cannot satisfy the next skill's
        // predicate.
        skills.forEach((skill, shows) -> {
            IronGolem golem = EntityType.IRON_GOLEM.m_20615_(GameTestHost.level());
            golem.m_6034_(6.5D, -60.0D, 0.5D);
            golem.m_21557_(true);
            GameTestHost.level().m_7967_(golem);
            Killmkill97Entity boss = summon();
            JOINED.clear();
            HURTS.clear();
            GameTestHost.clearConsole();
            assertEquals(1, console("vskillmkill97 skill " + skill + " " + golem.m_20148_()), skill);
            boolean shown = false;
            for (int tick = 0; tick < 300; tick++) {
                GameTestHost.tick(1);
                // The |= latches a single tick of success, so state that shows briefly and fades
                // before tick 300 still counts.
                shown |= shows.test(boss);
            }
            assertTrue(shown, skill);
            // Damage ids gather across all skills; the check below needs the four listed ids from
            // the whole run, not from any one skill.
            damageTypes.addAll(HURTS);
            reset();
        });
        assertTrue(damageTypes.containsAll(List.of("vskillmkill97.skill", "vskillmkill97.skill_explosion",
                "vskillmkill97.nuke", "vskillmkill97.space_slash")), damageTypes.toString());
    }

    @Test
    void hitsGoThroughTheLedgerAndItsCap() {
        ServerPlayer hitter = hitter();
        Killmkill97Entity boss = summon();
        hitter.attack(boss);
        // 100 is capped to 64, less the flat 10 gives 54, and 54 × 0.2 = 10.8, leaving 1013.2.
        assertEquals(1024.0F - 10.8F, boss.m_21223_(), 0.01F, "100 is capped to 64, less 10, times 0.2");
        hitter.attack(boss);
        assertEquals(1013.2F, boss.m_21223_(), 0.01F, "a new hit within the window is refused");
        boss.m_21153_(1.0F);
        assertEquals(1013.2F, boss.m_21223_(), 0.01F, "outside health writes go back to the ledger");
        try {
            console("vskillmkill97 config damage_cap 20");
            // Twenty ticks pass so the next hit falls outside the refusal window and meets the new
            // cap.
            GameTestHost.tick(20);
            float before = boss.m_21223_();
            hitter.attack(boss);
            assertEquals(before - 2.0F, boss.m_21223_(), 0.01F, "(20 - 10) * 0.2 with the new cap");
        } finally {
            // Restores the default cap even when an assertion fails.
            console("vskillmkill97 config damage_cap 64");
        }
    }

    @Test
    void atZeroItDiesOverTwoHundredTicksAndDropsOneDeviumIngot() {
        ServerPlayer hitter = hitter();
        ServerPlayer leaver = player("Leaver", 0, GameType.CREATIVE);
        Killmkill97Entity boss = summon();
        // The bar is a private field, read by reflection under its name.
        ServerBossEvent bar = ObfuscationReflectionHelper.getPrivateValue(Killmkill97Entity.class, boss, "bossEvent");
        assertEquals(Set.of(hitter, leaver), Set.copyOf(bar.getPlayers()));
        console("vskillmkill97 health 1");
        // Health is 1 and a hit does 10.8, so this hit takes the boss to zero and starts the death
        // animation.
        hitter.attack(boss);
        hitter.m_6034_(40.5D, -60.0D, 40.5D);
        GameTestHost.server().m_6846_().removePlayer(leaver);
        assertTrue(boss.isDeathAnimationActive());
        GameTestHost.tick(198);
        // At 198 ticks the boss still exists; it is gone by 200, so removal happens on tick 199 or
        // 200.
        assertFalse(boss.m_213877_());
        assertFalse(bar.getPlayers().contains(leaver), "a player who left no longer sees the bar");
        GameTestHost.tick(2);
        assertTrue(boss.m_213877_());
        assertTrue(bar.getPlayers().isEmpty(), "the removed boss's bar shows to no one");
        List<ItemEntity> drops = entities(ItemEntity.class);
        // Exactly one item entity may exist: a single ingot and nothing else.
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).m_32055_().m_150930_(ModItems.DEVIUM_INGOT.get()));
        assertEquals(1, drops.get(0).m_32055_().m_41613_());
        GameTestHost.tick(5);
        // Five more ticks give the watchdog time to act; the boss must stay gone.
        assertTrue(bosses().isEmpty(), "a legitimate death is not undone by the watchdog");
    }

    @Test
    void itsStateSurvivesSaveAndLoad() {
        player("Admin", 2, GameType.CREATIVE);
        Killmkill97Entity boss = summon();
        console("vskillmkill97 health 300");
        console("vskillmkill97 skill strong bombardment Admin");
        GameTestHost.tick(5);
        CompoundTag saved = boss.saveWithoutId(new CompoundTag());
        // The saved cooldown equals the full interval five ticks after the skill ran.
        assertEquals(Killmkill97Entity.BOMBARDMENT_INTERVAL_TICKS, saved.m_128451_("Killmkill97BombardmentCooldown"));

        Killmkill97Entity loaded = ModEntities.WELSAVEX.get().m_20615_(GameTestHost.level());
        loaded.load(saved);
        // A margin of 1 allows for the slow regeneration since health was set to 300.
        assertEquals(300.0F, loaded.m_21223_(), 1.0F, "it regenerates slowly");
        assertEquals(boss.m_21223_(), loaded.m_21223_());
        // Saving the loaded copy gives a tag equal to the one it was loaded from, so every saved
        // field is read back.
        assertEquals(saved, loaded.saveWithoutId(new CompoundTag()));
    }

    private static ServerPlayer hitter() {
        ServerPlayer hitter = player("Hitter", 0, GameType.CREATIVE);
        // The base attack of 100 is the input that the ledger caps in the hit tests.
        hitter.m_21051_(Attributes.f_22281_).m_22100_(100.0D);
        GameTestHost.tick(20);
        return hitter;
    }

    private static Predicate<Killmkill97Entity> spawned(Class<? extends Entity> type) {
        // The boss argument is ignored; the predicate looks only at what joined since the last
        // clear.
        return boss -> JOINED.stream().anyMatch(type::isInstance);
    }
}
