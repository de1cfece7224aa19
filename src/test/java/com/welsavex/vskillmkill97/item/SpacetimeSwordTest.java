/*
 * Checks the Sword of Spacetime's three actions in a host world. Plain use starts a world time
 * stop after a charge. Sneak use freezes a region and kills the living entities inside it. A melee
 * hit kills its target outright. The time-stop tests record positions, tick counters and item age
 * before running ticks, then expect them unchanged while frozen and changed once the stop is over.
 * Cooldown state is read from the last cooldown payload sent to the caster.
 */
package com.welsavex.vskillmkill97.item;

import static org.junit.jupiter.api.Assertions.*;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.network.SpacetimeSwordCooldownPayload;
import com.welsavex.vskillmkill97.registry.ModEntities;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Sword of Spacetime's use, sneak-use and melee hit, and its time-stop freeze. */
class SpacetimeSwordTest {
    @AfterEach
    void leave() {
        // the caster leaving ends any stop still running, so later tests tick normally
        GameTestHost.removeEntities();
        GameTestHost.tick(2);
    }

    @Test
    void useStopsWorldTimeForEveryoneButTheCasterAfterA40TickCharge() {
        ServerPlayer caster = ItemHost.player("Chronos", ModItems.SWORD_OF_SPACETIME);
        ServerLevel level = caster.m_284548_();
        WitherSkeleton mob = ItemHost.mob(level, 0.5D, -60.0D, 20.5D, 20.0F);
        // The bystander joins through GameTestHost directly, because ItemHost.player would clear
        // the world; it holds an apple to try using while frozen.
        ServerPlayer bystander = GameTestHost.joinPlayer("Bystander");
        bystander.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SINGULARIUM_APPLE.get()));

        assertEquals(InteractionResult.CONSUME, ItemHost.use(caster));
        // Plain use reports (1200, 0), while sneak use in the next test reports (0, 400).
        assertEquals(new SpacetimeSwordCooldownPayload(1200, 0), ItemHost.lastSent(caster, SpacetimeSwordCooldownPayload.class));
        // The sword's use stat counts this accepted use once.
        assertEquals(1, caster.getStat(Stats.f_12982_.m_12902_(ModItems.SWORD_OF_SPACETIME.get())));
        assertEquals(InteractionResult.FAIL, ItemHost.use(caster), "refused while the cooldown runs");
        // After the 40-tick charge the stop is running.
        GameTestHost.tick(40);

        // an entity that comes in during the stop is held where it was first seen
        ItemEntity thrown = new ItemEntity(level, 5.5D, -40.0D, 5.5D, new ItemStack(ModItems.SINGULARIUM_INGOT.get()));
        level.m_7967_(thrown);
        mob.m_20334_(0.5D, 0.0D, 0.0D);
        // Both are given a velocity, so any tick that did run would move them.
        bystander.m_20334_(0.5D, 0.0D, 0.0D);
        Vec3 mobAt = mob.m_20182_();
        Vec3 bystanderAt = bystander.m_20182_();
        Vec3 itemAt = thrown.m_20182_();
        // Age and tick count are recorded as well as position, since a skipped tick leaves all of
        // them unchanged.
        int itemAge = thrown.getAge();
        int mobTicks = mob.f_19797_;
        caster.m_6034_(3.5D, -60.0D, 0.5D);
        GameTestHost.tick(20);
        assertEquals(mobAt, mob.m_20182_(), "the level skips the mob's tick");
        assertEquals(mobTicks, mob.f_19797_);
        assertEquals(itemAt, thrown.m_20182_(), "so is the falling item's");
        assertEquals(itemAge, thrown.getAge(), "whose ticks the mixin at the head of Level.guardEntityTick skips");
        assertEquals(bystanderAt, bystander.m_20182_(), "and a player's own tick (its living tick event)");
        assertEquals(3.5D, caster.m_20185_(), 1.0E-6D, "the caster keeps moving");
        assertEquals(InteractionResult.FAIL, ItemHost.use(bystander), "a frozen player can do nothing");
        assertFalse(bystander.swapHands());

        // 40 + 20 + 205 = 265 ticks after the use, which is past the 40-tick charge plus the
        // 220-tick stop.
        GameTestHost.tick(205);
        assertNotEquals(itemAt, thrown.m_20182_(), "after 220 ticks time runs again");
        assertTrue(mob.f_19797_ > mobTicks);
    }

    @Test
    void sneakUseFreezesTheRegionAndExecutesTheLivingInItThenLeavesFragments() {
        ServerPlayer caster = ItemHost.player("Slasher", ModItems.SWORD_OF_SPACETIME);
        ServerLevel level = caster.m_284548_();
        WitherSkeleton inside = ItemHost.mob(level, 4.5D, -60.0D, 0.5D, 1.0E9F);
        WitherSkeleton outside = ItemHost.mob(level, 0.5D, -60.0D, 20.5D, 20.0F);
        caster.m_6862_(true);

        // This use reports (0, 400) where plain use gave (1200, 0), so the call before it switched
        // the action.
        assertEquals(InteractionResult.CONSUME, ItemHost.use(caster));
        assertEquals(new SpacetimeSwordCooldownPayload(0, 400), ItemHost.lastSent(caster, SpacetimeSwordCooldownPayload.class));
        // Thirty-one ticks in, the region is frozen, and the mob's tick count here is the
        // baseline.
        GameTestHost.tick(31);
        int frozenTicks = inside.f_19797_;
        BlockPos floor = new BlockPos(2, -61, 0);
        assertFalse(caster.gameMode().destroyBlock(floor), "no block in the region can be broken");
        // Replacing the block directly is undone within one tick, because the region holds its
        // blocks as they were.
        level.m_7731_(floor, Blocks.f_50016_.m_49966_(), 3);
        GameTestHost.tick(1);
        assertEquals(Blocks.f_50069_.m_49966_(), level.m_8055_(floor), "the region's blocks are held as they were");
        assertEquals(frozenTicks, inside.f_19797_);
        assertTrue(inside.m_6084_());

        // 31 + 1 + 60 = 92 ticks after the use, the 1.0E9-point mob inside is dead while the one
        // twenty blocks out is alive.
        GameTestHost.tick(60);
        assertFalse(inside.m_6084_());
        assertTrue(outside.m_6084_());
        assertTrue(ItemHost.count(level, ModEntities.SPACE_FRAGMENT.get()) > 0);
        // The 400-tick cooldown is still running.
        assertEquals(InteractionResult.FAIL, ItemHost.use(caster));
    }

    @Test
    void aMeleeHitExecutesTheTargetInsteadOfTheNormalHit() {
        ServerPlayer caster = ItemHost.player("Duelist", ModItems.SWORD_OF_SPACETIME);
        // 1.0E9 points, nearly all absorption, which a normal hit could not empty.
        WitherSkeleton target = ItemHost.mob(caster.m_284548_(), 0.5D, -60.0D, 2.5D, 1.0E9F);
        caster.attack(target);
        assertFalse(target.m_6084_());
        // Health is exactly 0 rather than reduced.
        assertEquals(0.0F, target.m_21223_());
    }
}
