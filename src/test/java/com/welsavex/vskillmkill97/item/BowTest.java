/*
 * Tests the two bows through ItemHost helpers: a player is placed holding a bow next to wither
 * skeletons with a set health, the bow is put in use, and server ticks are run. Each step then
 * checks health, death, entity counts or the payloads sent to the player. The laser case switches
 * the long bow's mode by sending the toggle payload as if from the client, with the local client
 * player set to the archer only for that send. The death-ray case also reads the blocks of a wall
 * built between the archer and the target.
 */
package com.welsavex.vskillmkill97.item;

import static org.junit.jupiter.api.Assertions.*;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.entity.DeathRayBurn;
import com.welsavex.vskillmkill97.network.DeathRayChargeSoundPayload;
import com.welsavex.vskillmkill97.network.LongBowDeathRayCooldownPayload;
import com.welsavex.vskillmkill97.network.ModPayloads;
import com.welsavex.vskillmkill97.network.ToggleDeviumModePayload;
import com.welsavex.vskillmkill97.registry.ModEntities;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The two bows held in use, and the long bow's death ray with its burn. */
class BowTest {
    @Test
    void singulariumBowKeepsFiringArrowsThatHit250AndChainToTheNextMob() {
        ServerPlayer archer = ItemHost.player("Archer", ModItems.SINGULARIUM_BOW);
        ServerLevel level = archer.m_284548_();
        WitherSkeleton first = ItemHost.mob(level, 0.5D, -60.0D, 10.5D, 1000.0F);
        WitherSkeleton next = ItemHost.mob(level, 6.5D, -60.0D, 12.5D, 1000.0F);
        ItemHost.use(archer);
        // 21 ticks fall one short of the 22-tick draw, so no arrow exists yet.
        GameTestHost.tick(21);
        assertEquals(0, ItemHost.count(level, ModEntities.SINGULARIUM_ARROW.get()), "the first draw takes 22 ticks");
        GameTestHost.tick(10);
        // By tick 31 the arrow has taken 250 from each mob in turn: 1000 down to 750.
        assertEquals(750.0F, first.m_21223_());
        assertEquals(750.0F, next.m_21223_(), "the arrow went on to the nearest mob not hit yet");
        // 22 more ticks bring the second arrow: 750 down to 500 on both.
        GameTestHost.tick(22);
        assertEquals(500.0F, first.m_21223_(), "a second arrow after another 22 ticks");
        assertEquals(500.0F, next.m_21223_());
        archer.releaseUsingItem();
        GameTestHost.tick(40);
        assertEquals(500.0F, first.m_21223_(), "letting go stops the firing");
    }

    @Test
    void anArrowThatMissesTurnsToTheNearestMobAfter20Ticks() {
        // Far from the other tests' mobs, so the only target is the one placed 10 blocks off in x
        // and 10 in z.
        ServerPlayer archer = ItemHost.player("Homer", ModItems.SINGULARIUM_BOW, 4000.5D, 100.0D, 0.5D);
        WitherSkeleton aside = ItemHost.mob(archer.m_284548_(), 4010.5D, 100.0D, 10.5D, 1000.0F);
        ItemHost.use(archer);
        GameTestHost.tick(22);
        archer.releaseUsingItem();
        GameTestHost.tick(20);
        assertEquals(1000.0F, aside.m_21223_(), "it flew past");
        GameTestHost.tick(30);
        // Within the next 30 ticks it turned and hit once, for 250.
        assertEquals(750.0F, aside.m_21223_());
    }

    @Test
    void longBowArrowsExecuteWhatTheyHitAndBringArrowRainAndLaserModeFiresABeam() {
        ServerPlayer archer = ItemHost.player("Inevitable", ModItems.LONG_BOW_OF_THE_INEVITABLE);
        ServerLevel level = archer.m_284548_();
        // A health of 1e9 shows the hit kills whatever the mob's health.
        WitherSkeleton first = ItemHost.mob(level, 0.5D, -60.0D, 10.5D, 1.0E9F);
        WitherSkeleton next = ItemHost.mob(level, 6.5D, -60.0D, 12.5D, 1.0E9F);
        ItemHost.use(archer);
        GameTestHost.tick(14);
        assertFalse(first.m_6084_());
        assertTrue(ItemHost.count(level, ModEntities.INEVITABLE_ARROW_RAIN.get()) >= 12);
        GameTestHost.tick(3);
        assertFalse(next.m_6084_());
        archer.releaseUsingItem();

        archer = ItemHost.player("Laser", ModItems.LONG_BOW_OF_THE_INEVITABLE);
        ServerPlayer laser = archer;
        NetworkRegistry.setLocalClientPlayer(() -> laser);
        // The mode toggle goes through the server's payload handling, sent as the laser archer.
        ModPayloads.sendToServer(new ToggleDeviumModePayload(false));
        NetworkRegistry.setLocalClientPlayer(() -> null);
        WitherSkeleton inLine = ItemHost.mob(level, 0.5D, -59.0D, 40.5D, 1.0E9F);
        WitherSkeleton aside = ItemHost.mob(level, 6.5D, -60.0D, 12.5D, 1.0E9F);
        ItemHost.use(archer);
        GameTestHost.tick(12);
        assertEquals(1, ItemHost.count(level, ModEntities.LASER_BEAM.get()));
        assertFalse(inLine.m_6084_());
        assertTrue(aside.m_6084_());
        assertEquals(0, ItemHost.count(level, ModEntities.INEVITABLE_ARROW.get()));
    }

    @Test
    void holdingSneakUseFor100TicksStartsTheDeathRayWithItsBurnAndCooldown() {
        ServerPlayer archer = ItemHost.player("Ray", ModItems.LONG_BOW_OF_THE_INEVITABLE, 3000.5D, 100.0D, 0.5D);
        ServerLevel level = archer.m_284548_();
        WitherSkeleton target = ItemHost.mob(level, 3000.5D, 100.0D, 20.5D, 1.0E6F);
        // A 7 by 7 wall at z 10, x 2997 to 3003 and y 98 to 104, between the archer at z 0.5 and
        // the target at z 20.5.
        for (int x = 2997; x <= 3003; x++) {
            for (int y = 98; y <= 104; y++) {
                level.m_7731_(new BlockPos(x, y, 10), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        archer.m_6862_(true);
        assertEquals(InteractionResult.CONSUME, ItemHost.use(archer));
        // Starting the charge sends the charge sound payload with active set to true.
        assertEquals(new DeathRayChargeSoundPayload(archer.m_19879_(), true, false), ItemHost.lastSent(archer, DeathRayChargeSoundPayload.class));
        GameTestHost.tick(100);
        assertEquals(1.0E6F, ItemHost.hp(target), "nothing before 100 ticks");
        // Tick 101 fires the ray: the use ends, the charge sound stops, a 1200 cooldown is sent
        // and the target loses at least 3200.
        GameTestHost.tick(1);
        assertFalse(archer.m_6117_());
        assertFalse(ItemHost.lastSent(archer, DeathRayChargeSoundPayload.class).active(), "the charge sound stops");
        assertEquals(new LongBowDeathRayCooldownPayload(1200), ItemHost.lastSent(archer, LongBowDeathRayCooldownPayload.class));
        assertTrue(ItemHost.hp(target) <= 1.0E6F - 3200.0F);
        assertTrue(DeathRayBurn.isBurning(target));
        // the eye is at y 101.62: the stone wall's core along the ray became lava, the rest of it is gone
        assertTrue(level.m_8055_(new BlockPos(3000, 101, 10)).m_60713_(Blocks.f_49991_));
        assertTrue(level.m_8055_(new BlockPos(3000, 102, 10)).m_60795_());
        assertEquals(InteractionResult.FAIL, ItemHost.use(archer), "refused while the cooldown runs");

        GameTestHost.tick(70);
        float afterRay = ItemHost.hp(target);
        // 20 ticks cover four burn hits at 5-tick intervals; at least two land in full for 1000 or
        // more each, so at least 2000.
        GameTestHost.tick(20);
        // the burn hits for 1000 to 2000 every 5 ticks for 200 ticks; every other hit falls in the
        // hurt cooldown of the one before and only adds what it has over it
        assertTrue(afterRay - ItemHost.hp(target) >= 2000.0F, "burned " + (afterRay - ItemHost.hp(target)));
        // each of the ray's 60 ticks lit the burn anew
        GameTestHost.tick(170);
        // 70 + 20 + 170 = 260 ticks after the ray: the last relight, 60 ticks in, plus the
        // 200-tick burn has run out.
        assertFalse(DeathRayBurn.isBurning(target));
        float burnedOut = ItemHost.hp(target);
        GameTestHost.tick(10);
        // No health lost in the 10 ticks after, so nothing else keeps hurting the target.
        assertEquals(burnedOut, ItemHost.hp(target));
    }
}
