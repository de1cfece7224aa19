/*
 * Drives the Button of Annihilation through ItemHost and GameTestHost. Each test rebuilds the
 * world with one player, uses or toggles the item, and then advances the server tick by tick. It
 * then checks entity counts, health plus absorption, attributes, blocks and the last payload sent
 * to the player's client. The orb and nuke tests put the player above the floor at different x
 * coordinates, so ItemHost makes both the player and the mobs float. The toggle test sends its
 * payload through the client-to-server path, which needs a local client player set for the
 * duration and cleared afterwards.
 */
package com.welsavex.vskillmkill97.item;

import static org.junit.jupiter.api.Assertions.*;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.entity.NukeRadiation;
import com.welsavex.vskillmkill97.network.ButtonOfAnnihilationCooldownPayload;
import com.welsavex.vskillmkill97.network.ModPayloads;
import com.welsavex.vskillmkill97.network.PlayerNukeFlashPayload;
import com.welsavex.vskillmkill97.network.ToggleDeviumModePayload;
import com.welsavex.vskillmkill97.registry.ModEntities;
import com.welsavex.vskillmkill97.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The Button of Annihilation's cluster orbs and nuke (with its radiation), and the V key. */
class ButtonTest {
    @Test
    void useThrowsFiveClusterOrbsThatExplodeAndSplitWithTheCooldownSent() {
        // At y 100 the host turns flight on, so the player hovers and the mob six blocks ahead
        // along +z lies in the direction the player faces.
        ServerPlayer player = ItemHost.player("Bomber", ModItems.BUTTON_OF_ANNIHILATION, 7000.5D, 100.0D, 0.5D);
        ServerLevel level = player.m_284548_();
        // 1.0E5 is far beyond the host's 1024 cap, so nearly all of it is absorption; ItemHost.hp
        // adds the two, so the damage checks see the whole total.
        WitherSkeleton target = ItemHost.mob(level, 7000.5D, 100.0D, 6.5D, 1.0E5F);
        assertEquals(InteractionResult.CONSUME, ItemHost.use(player));
        assertEquals(5, ItemHost.count(level, ModEntities.EXPLOSIVE_ORB.get()));
        // The orb throw reports (0, 100), and the nuke later reports (1200, 0), so the two uses
        // fill different fields of the same payload.
        assertEquals(new ButtonOfAnnihilationCooldownPayload(0, 100), ItemHost.lastSent(player, ButtonOfAnnihilationCooldownPayload.class));
        assertEquals(InteractionResult.FAIL, ItemHost.use(player), "refused while the cooldown runs");
        GameTestHost.tick(8);
        // At least 8000 points gone after eight ticks means an orb reached the mob and exploded.
        assertTrue(ItemHost.hp(target) <= 1.0E5F - 8000.0F, "an orb hit the mob: " + ItemHost.hp(target));
        // Five thrown orbs have become at least 50.
        assertTrue(ItemHost.count(level, ModEntities.EXPLOSIVE_ORB.get()) >= 50, "it split into 50");
        // 8 + 93 = 101 ticks after the use, every orb is gone and the 100-tick cooldown has run
        // out, so the next use is accepted.
        GameTestHost.tick(93);
        assertEquals(0, ItemHost.count(level, ModEntities.EXPLOSIVE_ORB.get()));
        assertEquals(InteractionResult.CONSUME, ItemHost.use(player), "ready again after 100 ticks");
    }

    @Test
    void sneakUseChargesTheNukeFor200TicksThenItHitsAndIrradiatesAndClearsBlocks() {
        ServerPlayer player = ItemHost.player("Nuker", ModItems.BUTTON_OF_ANNIHILATION, 6000.5D, 100.0D, 0.5D);
        ServerLevel level = player.m_284548_();
        // With 1.0E7 points the target survives the blast, so its loss, its radiation and its
        // speed can all be read afterwards.
        WitherSkeleton target = ItemHost.mob(level, 6010.5D, 100.0D, 10.5D, 1.0E7F);
        BlockPos block = new BlockPos(6020, 95, 0);
        level.m_7731_(block, Blocks.f_50069_.m_49966_(), 3);
        ItemEntity ingot = new ItemEntity(level, 6005.5D, 100.0D, 0.5D, new ItemStack(ModItems.SINGULARIUM_INGOT.get()));
        ItemEntity devium = new ItemEntity(level, 6005.5D, 100.0D, 1.5D, new ItemStack(ModItems.DEVIUM_INGOT.get()));
        // Both ingots float side by side with gravity off, so only their item type can explain why
        // one survives the blast and the other does not.
        ingot.m_20242_(true);
        devium.m_20242_(true);
        level.m_7967_(ingot);
        level.m_7967_(devium);
        player.m_6862_(true);

        assertEquals(InteractionResult.CONSUME, ItemHost.use(player));
        // (1200, 0) rather than the orb throw's (0, 100): this use takes the nuke path.
        assertEquals(new ButtonOfAnnihilationCooldownPayload(1200, 0), ItemHost.lastSent(player, ButtonOfAnnihilationCooldownPayload.class));
        assertEquals(InteractionResult.FAIL, ItemHost.use(player), "one charge at a time, then the cooldown");
        // After 199 ticks the health is untouched, because nothing lands before the 200-tick
        // charge ends.
        GameTestHost.tick(199);
        assertEquals(1.0E7F, ItemHost.hp(target));
        // The flash payload goes out on the 200th tick itself.
        GameTestHost.tick(1);
        assertEquals(new PlayerNukeFlashPayload(100), ItemHost.lastSent(player, PlayerNukeFlashPayload.class));
        // Six ticks later at least a tenth of the target's 1.0E7 points are gone.
        GameTestHost.tick(6);
        assertTrue(ItemHost.hp(target) <= 1.0E7F - 1.0E6F);
        assertTrue(NukeRadiation.isIrradiated(target));
        // 0.0625 is a quarter of the 0.25 the mob returns to once the radiation ends.
        assertEquals(0.0625D, target.m_21133_(Attributes.f_22279_), 1.0E-9D, "radiation slows to a quarter");
        assertTrue(level.m_8055_(block).m_60795_(), "destruction mode clears the blocks");
        assertTrue(ingot.m_213877_());
        assertFalse(devium.m_213877_(), "but not a Devium ingot");

        // This is the baseline for measuring what radiation alone deals over the next 20 ticks.
        float irradiated = ItemHost.hp(target);
        GameTestHost.tick(20);
        // 5000 every 5 ticks, every other pulse inside the hurt cooldown of the one before
        assertTrue(irradiated - ItemHost.hp(target) >= 10000.0F, "radiation dealt " + (irradiated - ItemHost.hp(target)));
        // A further 380 ticks, making 400 after the first radiation reading, and the radiation has
        // worn off.
        GameTestHost.tick(380);
        assertFalse(NukeRadiation.isIrradiated(target));
        assertEquals(0.25D, target.m_21133_(Attributes.f_22279_), 1.0E-9D);
    }

    @Test
    void theVKeyMessageFlipsTheHeldButtonOrLongBowModeWithAnActionBarMessage() {
        ServerPlayer player = ItemHost.player("Toggler", ModItems.BUTTON_OF_ANNIHILATION);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.LONG_BOW_OF_THE_INEVITABLE.get()));
        // A fresh stack that has never been toggled reads as destruction mode.
        assertTrue(DeviumMode.isButtonDestructionMode(player.m_21205_()), "destruction until first toggled");
        // sendToServer needs a local client player as the sender; the finally block clears it so
        // later tests run without one.
        NetworkRegistry.setLocalClientPlayer(() -> player);
        try {
            // false acts on the Button in the main hand, true on the Long Bow in the off hand.
            ModPayloads.sendToServer(new ToggleDeviumModePayload(false));
            assertFalse(DeviumMode.isButtonDestructionMode(player.m_21205_()));
            ModPayloads.sendToServer(new ToggleDeviumModePayload(false));
            assertTrue(DeviumMode.isButtonDestructionMode(player.m_21205_()));
            ModPayloads.sendToServer(new ToggleDeviumModePayload(true));
            assertTrue(DeviumMode.isLongBowLaserMode(player.m_21206_()));
            // With a sword in the main hand, this false toggle finds no Button, so nothing flips
            // and no message is added.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SWORD_OF_SPACETIME.get()));
            ModPayloads.sendToServer(new ToggleDeviumModePayload(false));
        } finally {
            NetworkRegistry.setLocalClientPlayer(() -> null);
        }
        // Four toggles yield three messages, because the last one found no matching item.
        assertEquals(List.of("message.vskillmkill97.mode.button.combat",
                        "message.vskillmkill97.mode.button.destruction", "message.vskillmkill97.mode.long_bow.laser"),
                player.actionBarMessages().stream().map(ItemHost::key).toList(), "nothing for another item");
        // The main hand now holds the sword, which the last toggle left without a tag.
        assertFalse(player.m_21205_().hasTag());
    }
}
