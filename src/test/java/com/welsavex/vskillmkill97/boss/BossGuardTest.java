/*
 * Tests the guards around the boss and the damage rules applied on hurt. A low-priority hurt
 * listener that also receives cancelled events records each event's final amount, or -1 when it
 * was cancelled; the hurt helper clears that record, hurts a target once and returns the last
 * value. The other tests check that the boss does not teleport or change dimension, that a boss
 * removed by other means is replaced by a new entity with the same health, and what multipliers
 * and reductions leave of each hit.
 */
package com.welsavex.vskillmkill97.boss;

import static com.welsavex.vskillmkill97.boss.BossWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.entity.GuardianWitherEntity;
import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModEntities;
import com.welsavex.vskillmkill97.registry.ModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The guard and the watchdog; the combat rules on hurt. */
class BossGuardTest {
    /** The amount each hurt event has after the mod's damage rules (before the protector shield), or -1 when cancelled. */
    private static final List<Float> HURT = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void watch() {
        GameTestHost.server();
        // LOW priority runs after the normal-priority handlers have changed the amount, and
        // receiving cancelled events lets a cancellation be recorded as -1 instead of missed.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOW, true,
                (LivingHurtEvent event) -> HURT.add(event.isCanceled() ? -1.0F : event.getAmount()));
    }

    @AfterEach
    void tearDown() {
        // Turns the warning back on before reset, since a test switches it off.
        console("vskillmkill97 warning true");
        reset();
    }

    @Test
    void teleportsAndDimensionChangesOfTheBossAreCancelled() {
        ServerPlayer admin = player("Admin", 2, GameType.CREATIVE);
        Killmkill97Entity boss = summon();
        GameTestHost.tick(1);
        Vec3 at = boss.m_20182_();
        // The refused teleport returns false and leaves the position exactly as it was.
        assertFalse(boss.teleportByHost(100.5D, -50.0D, 100.5D));
        assertEquals(at, boss.m_20182_());
        assertTrue(admin.teleportByHost(5.5D, -60.0D, 5.5D), "other entities still teleport");
        // post returns true because the boss's dimension change is cancelled.
        assertTrue(MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(boss, Level.OVERWORLD)));
        assertNull(boss.m_5489_(GameTestHost.level()));
        GameTestHost.tick(1);
        assertEquals(List.of(boss), bosses());
    }

    @Test
    void aBossRemovedByOtherMeansComesBackAndTheWarningSettingDecidesTheMessage() {
        ServerPlayer watcher = player("Watcher", 0, GameType.CREATIVE);
        Killmkill97Entity boss = summon();
        console("vskillmkill97 health 600");
        boss.m_6074_();
        boss.m_146870_();
        GameTestHost.tick(1);
        assertFalse(boss.m_213877_(), "kill and discard are refused");

        // Removing through setRemoved, instead of the refused kill and discard, triggers the
        // replacement within three ticks.
        boss.setRemoved(Entity.RemovalReason.KILLED);
        GameTestHost.tick(3);
        Killmkill97Entity back = bosses().get(0);
        assertNotSame(boss, back);
        assertEquals(600.0F, back.m_21223_());
        assertEquals("§c[키림 보안] 키림이 의도되지 않은 방식으로 제거 또는 사망 처리됨.", messages(watcher).get(0));
        // The first replacement sends the watcher three messages, so the count staying at 3 below
        // means none were added.
        assertEquals(3, messages(watcher).size());

        console("vskillmkill97 warning false");
        back.setRemoved(Entity.RemovalReason.DISCARDED);
        GameTestHost.tick(3);
        assertEquals(1, bosses().size());
        // Even with the warning off, a new entity replaces the removed one.
        assertNotSame(back, bosses().get(0));
        assertEquals(3, messages(watcher).size(), "no message with the warning off");
    }

    @Test
    void combatRulesScaleCancelAndReduceTheDamage() {
        Killmkill97Entity boss = summon();
        GuardianWitherEntity wither = ModEntities.GUARDIAN_WITHER.get().m_20615_(GameTestHost.level());
        Killmkill97Entity duplicate = ModEntities.WELSAVEX_DUPLICATE.get().m_20615_(GameTestHost.level());
        // Wither-sourced skill damage: 5 × 4 = 20.
        assertEquals(20.0F, hurt(golem(), ModDamageTypes.source(wither, ModDamageTypes.SKILL, wither, wither), 5.0F), "guardian x4");
        // The same source with the nuke type stays at 5.
        assertEquals(5.0F, hurt(golem(), ModDamageTypes.source(wither, ModDamageTypes.NUKE, wither, wither), 5.0F), "not for nukes");
        // Boss explosion damage: 5 × 10 = 50.
        assertEquals(50.0F, hurt(golem(), ModDamageTypes.source(boss, ModDamageTypes.SKILL_EXPLOSION, boss, boss), 5.0F), "explosions x10");
        // Duplicate damage: 8 × 0.25 = 2.
        assertEquals(2.0F, hurt(golem(), ModDamageTypes.source(duplicate, ModDamageTypes.SKILL, duplicate, duplicate), 8.0F), "duplicates x0.25");

        IronGolem armoured = golem();
        armoured.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.SINGULARIUM_HELMET.get()));
        armoured.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.SINGULARIUM_CHESTPLATE.get()));
        armoured.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.SINGULARIUM_LEGGINGS.get()));
        armoured.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.SINGULARIUM_BOOTS.get()));
        // A full set of four pieces brings a 100-point boss skill hit down to 8.775.
        assertEquals(8.775F, hurt(armoured, ModDamageTypes.source(boss, ModDamageTypes.SKILL, boss, boss), 100.0F), 0.001F);

        try {
            console("vskillmkill97 config damage_multiplier 3");
            // With the config multiplier at 3, 5 becomes 15.
            assertEquals(15.0F, hurt(golem(), ModDamageTypes.source(boss, ModDamageTypes.SKILL, boss, boss), 5.0F), "the config multiplier");
        } finally {
            console("vskillmkill97 config damage_multiplier 1");
        }
        Killmkill97Entity other = summon();
        // The hit is cancelled and the second boss keeps its full 1024.
        assertEquals(-1.0F, hurt(other, ModDamageTypes.source(boss, ModDamageTypes.SKILL, boss, boss), 100.0F), "bosses do not hurt bosses");
        assertEquals(1024.0F, other.m_21223_());
    }

    @Test
    void theProtectorOfExistenceCapsAndReducesEachHit() {
        ServerPlayer wearer = player("Wearer", 0, GameType.SURVIVAL);
        ServerPlayer plain = player("Plain", 0, GameType.SURVIVAL);
        wearer.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.PROTECTOR_OF_EXISTENCE.get()));
        GameTestHost.tick(1);
        DamageSource hit = ModDamageTypes.source(wearer, ModDamageTypes.SKILL, null, null);
        // The wearer goes through the same math as the boss ledger: 100 capped to 64, less 10,
        // times 0.2.
        assertEquals(10.8F, hurt(wearer, hit, 100.0F), 0.001F, "capped to 64, less 10, times 0.2");
        assertEquals(100.0F, hurt(plain, hit, 100.0F));
        GameTestHost.tick(11);
        // After 11 ticks, a 9-point hit minus the flat 10 is below zero, so the event is cancelled
        // rather than dealing 0.
        assertEquals(-1.0F, hurt(wearer, hit, 9.0F), "a hit reduced to nothing is cancelled");
    }

    private static IronGolem golem() {
        // Each call spawns a fresh golem, so no earlier hit or equipment carries into the next
        // check.
        IronGolem golem = EntityType.IRON_GOLEM.m_20615_(GameTestHost.level());
        golem.m_6034_(8.5D, -60.0D, 8.5D);
        golem.m_21557_(true);
        GameTestHost.level().m_7967_(golem);
        return golem;
    }

    /** Hurts the target the host's way; the amount its hurt event ended with (-1: cancelled). */
    private static float hurt(LivingEntity target, DamageSource source, float amount) {
        HURT.clear();
        target.m_6469_(source, amount);
        // With no hurt event at all the result is NaN, which matches no expected number.
        return HURT.isEmpty() ? Float.NaN : HURT.get(HURT.size() - 1);
    }
}
