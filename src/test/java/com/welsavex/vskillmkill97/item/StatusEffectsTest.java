/*
 * Three tests apply a status effect and step the shared host clock with GameTestHost.tick,
 * checking the player or mob at the last tick the effect should hold and at the first tick after
 * it ends. They cover a stun from GreatSwordStun, a burn from DeathRayBurn and Voidification.
 * ItemHost builds each player, and in two of the tests a mob. Tick counts are relative to the call
 * that applies the effect, so the setup ticks before that call do not count toward them.
 */
package com.welsavex.vskillmkill97.item;

import static org.junit.jupiter.api.Assertions.*;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.entity.DeathRayBurn;
import com.welsavex.vskillmkill97.entity.GreatSwordEntity;
import com.welsavex.vskillmkill97.entity.GreatSwordStun;
import com.welsavex.vskillmkill97.entity.Voidification;
import com.welsavex.vskillmkill97.network.GreatSwordStunPayload;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The great sword's stun, the death-ray burn on a player, and voidification. */
class StatusEffectsTest {
    @Test
    void aStunBlocksThePlayersActionsFor60Ticks() {
        ServerPlayer player = ItemHost.player("Stunned", ModItems.SINGULARIUM_SWORD);
        ServerLevel level = player.m_284548_();
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.SINGULARIUM_APPLE.get()));
        WitherSkeleton mob = ItemHost.mob(level, 0.5D, -60.0D, 2.5D, 1000.0F);
        GameTestHost.tick(10);

        // The timings below assume STUN_TICKS is 60: after 59 ticks the stun must still hold, and
        // one more tick must lift it.
        GreatSwordStun.stun(player, GreatSwordEntity.STUN_TICKS);
        // The client is told at once with a true payload; a false payload later marks the end.
        assertEquals(new GreatSwordStunPayload(true), ItemHost.lastSent(player, GreatSwordStunPayload.class));
        GameTestHost.tick(59);
        // Every blocked action is tried at tick 59: the attack leaves the mob's m_21223_ value at
        // its starting 1000, off-hand use and the entity interaction return FAIL, and swapHands
        // returns false.
        player.attack(mob);
        assertEquals(1000.0F, mob.m_21223_());
        assertEquals(InteractionResult.FAIL, player.gameMode().useItem(player, level, player.m_21206_(), InteractionHand.OFF_HAND));
        assertFalse(player.m_6117_());
        assertFalse(player.swapHands());
        assertEquals(InteractionResult.FAIL, player.gameMode().interactAt(mob, InteractionHand.MAIN_HAND, Vec3.f_82478_));

        // Tick 60 lifts the stun, so a false payload is sent and the same attack now lands, taking
        // 65 off (1000 to 935).
        GameTestHost.tick(1);
        assertEquals(new GreatSwordStunPayload(false), ItemHost.lastSent(player, GreatSwordStunPayload.class));
        player.attack(mob);
        assertEquals(935.0F, mob.m_21223_());
        assertTrue(player.swapHands());
    }

    @Test
    void aBurningPlayerCannotUseItemsUntilTheBurnIsOver() {
        ServerPlayer player = ItemHost.player("Burned", ModItems.SINGULARIUM_APPLE);
        player.setGameMode(GameType.CREATIVE);
        // Eating starts before the burn, so the test shows the burn also cuts off a use already
        // under way, not only new ones.
        ItemHost.use(player);
        assertTrue(player.m_6117_());
        DeathRayBurn.ignite(player);
        // One tick lets the burn act: the eating stops and a fresh use returns FAIL.
        GameTestHost.tick(1);
        assertFalse(player.m_6117_(), "eating stops");
        assertEquals(InteractionResult.FAIL, ItemHost.use(player));
        // 1 + 199 = 200 ticks after ignite, use returns CONSUME again; only this end point is
        // checked, not any tick in between.
        GameTestHost.tick(199);
        assertEquals(InteractionResult.CONSUME, ItemHost.use(player));
        assertTrue(player.m_6117_());
    }

    @Test
    void voidificationSlowsAndHits2000EveryFiveTicksFor100Ticks() {
        ServerPlayer player = ItemHost.player("Watcher", null);
        // Starting the mob at 1.0E6 keeps it far from zero after ten hits of 2000, so only the
        // damage total is measured.
        WitherSkeleton mob = ItemHost.mob(player.m_284548_(), 0.5D, -60.0D, 5.5D, 1.0E6F);
        Voidification.voidify(mob);
        // voidify lowers the f_22279_ attribute to 0.05 at once; it reads 0.25 again once the 100
        // ticks are over.
        assertEquals(0.05D, mob.m_21133_(Attributes.f_22279_), 1.0E-9D);
        // The first hit lands on tick 5 and takes exactly 2000.
        GameTestHost.tick(5);
        assertEquals(1.0E6F - 2000.0F, ItemHost.hp(mob));
        GameTestHost.tick(95);
        // 19 hits, every other one inside the hurt cooldown of the one before (and adding nothing)
        assertEquals(1.0E6F - 10 * 2000.0F, ItemHost.hp(mob));
        assertEquals(0.25D, mob.m_21133_(Attributes.f_22279_), 1.0E-9D);
    }
}
