/*
 * The mod's game rules are checked on the running host. Each test spawns a mob at (6.5, -60, 0.5)
 * and summons the boss by console command. It then waits 100 ticks to show that the boss does not
 * target the mob while the rule is off. After turning the rule on, it ticks until the boss's
 * m_5448_ is that mob. The finally blocks reset the rules and clear the boss and mobs, because the
 * host and its game rules are shared by later tests.
 */
package com.welsavex.vskillmkill97.load;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.entity.GreatSwordEntity;
import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import com.welsavex.vskillmkill97.registry.ModGameRules;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.Test;

/** The three game rules are off at first, and the boss reads them from its level. */
class GameRulesTest {
    @Test
    void villagerTargetingIsOffThenFollowsTheRule() {
        MinecraftServer server = GameTestHost.server();
        // The villager is in the level before the summon, so it is there from the boss's first
        // tick.
        Villager villager = new Villager(EntityType.VILLAGER, GameTestHost.level());
        villager.m_6034_(6.5D, -60.0D, 0.5D);
        GameTestHost.level().m_7967_(villager);
        GameTestHost.runCommand(GameTestHost.console(), "vskillmkill97 summon");
        // The boss is the first Killmkill97Entity found; orElseThrow fails the test if the summon
        // made none.
        Killmkill97Entity boss = GameTestHost.level().allEntities().stream()
                .filter(Killmkill97Entity.class::isInstance).map(Killmkill97Entity.class::cast).findFirst().orElseThrow();
        // The rule's value object is kept so that finally can switch it off directly, without a
        // command.
        GameRules.BooleanValue villagerTargeting = server.getGameRules().m_46170_(ModGameRules.WELSAVEX_VILLAGER_TARGETING);
        try {
            GameTestHost.tick(100);
            assertNotSame(villager, boss.m_5448_());

            // The rule is set by command, so its registered name is tested too. The console is
            // cleared so the query's reply is the only message.
            GameTestHost.runCommand(GameTestHost.console(), "gamerule killmkill97VillagerTargeting true");
            GameTestHost.clearConsole();
            GameTestHost.runCommand(GameTestHost.console(), "gamerule killmkill97VillagerTargeting");
            assertEquals(List.of("Gamerule killmkill97VillagerTargeting is currently set to: true"), GameTestHost.consoleMessages());
            // The goal looks for a target on 1 tick in 40 on average.
            for (int i = 0; i < 1000 && boss.m_5448_() != villager; i++) {
                GameTestHost.tick(1);
            }
            assertSame(villager, boss.m_5448_());
        } finally {
            villagerTargeting.set(false, server);
            GameTestHost.runCommand(GameTestHost.console(), "vskillmkill97 clear");
            villager.m_146870_();
        }
    }

    @Test
    void universalHostilityAndSecretSkillsFollowTheirRules() {
        MinecraftServer server = GameTestHost.server();
        // Both rules' value objects are kept for setting directly and for resetting in finally.
        GameRules.BooleanValue hostility = server.getGameRules().m_46170_(ModGameRules.WELSAVEX_UNIVERSAL_HOSTILITY);
        GameRules.BooleanValue secretSkills = server.getGameRules().m_46170_(ModGameRules.WELSAVEX_SECRET_SKILLS_ANY_HEALTH);
        // A great sword due at once: only the full-health gate on secret skills holds it back.
        GameTestHost.runCommand(GameTestHost.console(), "vskillmkill97 config cooldown great_sword 1");
        Creeper creeper = new Creeper(EntityType.CREEPER, GameTestHost.level());
        creeper.m_6034_(6.5D, -60.0D, 0.5D);
        GameTestHost.level().m_7967_(creeper);
        GameTestHost.runCommand(GameTestHost.console(), "vskillmkill97 summon");
        Killmkill97Entity boss = GameTestHost.level().allEntities().stream()
                .filter(Killmkill97Entity.class::isInstance).map(Killmkill97Entity.class::cast).findFirst().orElseThrow();
        try {
            GameTestHost.tick(100);
            assertNotSame(creeper, boss.m_5448_());

            // Hostility is switched on directly; the loop below waits, as in the villager test,
            // until the creeper becomes the target.
            hostility.set(true, server);
            for (int i = 0; i < 1000 && boss.m_5448_() != creeper; i++) {
                GameTestHost.tick(1);
            }
            assertSame(creeper, boss.m_5448_());
            // Five ticks with the creeper targeted and the cooldown at 1 still give no great sword
            // while the secret-skills rule is off.
            GameTestHost.tick(5);
            assertEquals(0, greatSwords());

            // With the rule on, exactly one great sword appears within five ticks.
            secretSkills.set(true, server);
            GameTestHost.tick(5);
            assertEquals(1, greatSwords());
        } finally {
            hostility.set(false, server);
            secretSkills.set(false, server);
            // The cooldown goes back to 1197 so that later tests don't find a sword due at once.
            GameTestHost.runCommand(GameTestHost.console(), "vskillmkill97 config cooldown great_sword 1197");
            GameTestHost.runCommand(GameTestHost.console(), "vskillmkill97 clear");
            GameTestHost.removeEntities();
        }
    }

    /**
     * Counts the GreatSwordEntity instances in the host level.
     */
    private static long greatSwords() {
        return GameTestHost.level().allEntities().stream().filter(GreatSwordEntity.class::isInstance).count();
    }
}
