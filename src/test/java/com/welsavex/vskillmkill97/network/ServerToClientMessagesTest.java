/*
 * Checks that each client-bound message updates the static client states, sound list or level of
 * the windowless client in this process. client joins that client as a new player on a bedrock pad
 * of its own, and use puts an item in the main hand and uses it. Tests act on the server through
 * items, equipment, damage and commands, advance it with GameTestHost.tick, then read the client
 * side.
 */
package com.welsavex.vskillmkill97.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.entity.GreatSwordStun;
import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import com.welsavex.vskillmkill97.entity.SpacetimeSwordController;
import com.welsavex.vskillmkill97.item.DeviumMode;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Each server-to-client message, sent by the job that sends it, reaches the client state of the player it was sent to. */
class ServerToClientMessagesTest {
    /**
     * standApart adds 200 before each use, so the first pad is at x = 400, the next at 600.
     */
    private static int nextPlace = 200;

    /** The (windowless) client in this process joins as a new player, which then stands away from the others' spawn floor. */
    static ServerPlayer client(String name) {
        // A client started by an earlier test is reused; only the first call in the process starts
        // one.
        Minecraft minecraft = Minecraft.m_91087_();
        ServerPlayer player = Main.joinLocalPlayer(GameTestHost.server(),
                minecraft != null ? minecraft : Main.startClient(ServerToClientMessagesTest.class.getClassLoader()), name);
        standApart(player);
        return player;
    }

    /** Moves the player onto a bedrock pad of its own, 200 blocks from the last (out of each other's tracking range). */
    static void standApart(ServerPlayer player) {
        int x = nextPlace += 200;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // A 5x5 pad at y -61, x from x-2 to x+2 and z from -2 to 2; flag 2 sends each
                // change to clients.
                player.m_9236_().m_7731_(new BlockPos(x + dx, -61, dz), Blocks.f_50752_.m_49966_(), 2);
            }
        }
        player.m_6034_(x + 0.5D, -60.0D, 0.5D);
    }

    static ItemStack use(ServerPlayer player, Item item, boolean sneaking) {
        // Reusing the held stack when it is the same item keeps what an earlier use or toggle left
        // on it.
        ItemStack stack = player.m_21205_().m_150930_(item) ? player.m_21205_() : new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.m_6862_(sneaking);
        player.gameMode().useItem(player, player.m_9236_(), stack, InteractionHand.MAIN_HAND);
        return stack;
    }

    @AfterEach
    void leave() {
        NetworkRegistry.setLocalClientPlayer(() -> null);
        GameTestHost.removeEntities();
        // One more tick lets the server process the removals before the next test joins.
        GameTestHost.tick(1);
    }

    @Test
    void aJoiningPlayersClientIsToldItsStateAtLogin() {
        // Non-zero values are set first, so only the login messages can bring them back to zero
        // and unstunned.
        SpacetimeSwordCooldownClientState.setRemainingTicks(5, 5);
        LongBowDeathRayCooldownClientState.setRemainingTicks(5);
        ButtonOfAnnihilationCooldownClientState.setRemainingTicks(5, 5);
        GreatSwordStun.setClientStunned(true);
        client("NetLogin");
        assertEquals(0, SpacetimeSwordCooldownClientState.getWorldTimeStopRemainingTicks() + SpacetimeSwordCooldownClientState.getSpaceSlashRemainingTicks());
        assertEquals(0, LongBowDeathRayCooldownClientState.getRemainingTicks());
        assertEquals(0, ButtonOfAnnihilationCooldownClientState.getNukeRemainingTicks() + ButtonOfAnnihilationCooldownClientState.getClusterRemainingTicks());
        assertFalse(GreatSwordStun.isClientStunned());
    }

    @Test
    void swordOfSpacetimeSendsItsCooldownsThenTheWorldTimeStopAndItsEnd() {
        ServerPlayer player = client("NetSword");
        // A use without sneaking starts only the world time stop cooldown of 1200 ticks, plus a
        // charge the client is not told about.
        use(player, ModItems.SWORD_OF_SPACETIME.get(), false);
        assertEquals(1200, SpacetimeSwordCooldownClientState.getWorldTimeStopRemainingTicks());
        assertEquals(0, SpacetimeSwordCooldownClientState.getSpaceSlashRemainingTicks());
        assertFalse(SpacetimeSwordTimeStopClientState.isWorldTimeStopActive(), "the charge is not sent");

        // After 40 ticks the client sees the time stop, owned by this player and centred half its
        // height above its feet.
        GameTestHost.tick(40);
        assertTrue(SpacetimeSwordTimeStopClientState.isWorldTimeStopOwner(player));
        assertEquals(player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.5D, 0.0D), SpacetimeSwordTimeStopClientState.getWorldCenter());
        GameTestHost.tick(SpacetimeSwordController.WORLD_TIME_STOP_DURATION_TICKS);
        assertFalse(SpacetimeSwordTimeStopClientState.isWorldTimeStopActive(), "its end is sent too");
    }

    @Test
    void buttonOfAnnihilationSendsCooldownsChargeTintAndNukeFlash() {
        ServerPlayer player = client("NetButton");
        ItemStack button = new ItemStack(ModItems.BUTTON_OF_ANNIHILATION.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, button);
        DeviumMode.toggle(player, button); // combat mode: orbs and nuke spare the blocks
        // This use fires the cluster with a 100-tick cooldown; the sneaking use then starts the
        // 1200-tick nuke cooldown.
        use(player, ModItems.BUTTON_OF_ANNIHILATION.get(), false);
        assertEquals(0, ButtonOfAnnihilationCooldownClientState.getNukeRemainingTicks());
        assertEquals(100, ButtonOfAnnihilationCooldownClientState.getClusterRemainingTicks());

        use(player, ModItems.BUTTON_OF_ANNIHILATION.get(), true);
        assertEquals(1200, ButtonOfAnnihilationCooldownClientState.getNukeRemainingTicks());
        // 100 ticks after the nuke use the tint reads 0.5 within 0.01; after 100 more, the flash
        // has 100 ticks left.
        GameTestHost.tick(100);
        assertEquals(0.5F, PlayerStatusTintState.getAnnihilationCharge(player.m_19879_()), 0.01F);

        GameTestHost.tick(100);
        assertEquals(100, PlayerNukeFlashClientState.getRemainingTicks());
    }

    @Test
    void protectorShieldIsSentWhenWornHitAndTakenOff() {
        ServerPlayer player = client("NetShield");
        // One tick after the protector is worn, the client has a full shield of 50.
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.SINGULARIUM_PROTECTOR.get()));
        GameTestHost.tick(1);
        assertTrue(SingulariumProtectorShieldClientState.isActive());
        assertEquals(50, SingulariumProtectorShieldClientState.getMaxShield());
        assertEquals(50.0F, SingulariumProtectorShieldClientState.getShield());

        // A 4-point generic hit lowers the client's shield with no tick in between.
        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.GENERIC)), 4.0F);
        assertTrue(SingulariumProtectorShieldClientState.getShield() < 50.0F);

        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        GameTestHost.tick(1);
        assertFalse(SingulariumProtectorShieldClientState.isActive());
    }

    @Test
    void longBowDeathRaySendsItsChargeSoundThenItsCooldown() {
        ServerPlayer player = client("NetBow");
        // A sneaking use starts the charge, which the client plays as one sound; after a client
        // tick its x matches the player's.
        use(player, ModItems.LONG_BOW_OF_THE_INEVITABLE.get(), true);
        assertEquals(1, Minecraft.m_91087_().m_91106_().playing.size(), "the charge sound loops on the client");
        Minecraft.m_91087_().tick();
        assertEquals(player.m_20185_(), Minecraft.m_91087_().m_91106_().playing.get(0).m_7772_(), "and follows the player");
        // After 101 ticks the sound has stopped and the 1200-tick cooldown has been sent.
        GameTestHost.tick(101);
        assertEquals(0, Minecraft.m_91087_().m_91106_().playing.size());
        assertEquals(1200, LongBowDeathRayCooldownClientState.getRemainingTicks());
    }

    @Test
    void greatSwordStunIsSentWhenItHitsAndWhenItEnds() {
        ServerPlayer player = client("NetStun");
        player.setGameMode(GameType.CREATIVE); // survives the blade, as it must to be stunned
        GameTestHost.runCommand(player.m_20203_(), "vskillmkill97 summon");
        GameTestHost.runCommand(player.m_20203_(), "vskillmkill97 skill secret great_sword NetStun");
        // Ticks one at a time until stunned, but at most 200 ticks, so the test fails rather than
        // hangs.
        for (int i = 0; i < 200 && !GreatSwordStun.isClientStunned(); i++) {
            GameTestHost.tick(1);
        }
        assertTrue(GreatSwordStun.isClientStunned());
        GameTestHost.tick(61);
        assertFalse(GreatSwordStun.isClientStunned());
        // A client tick lets the client level take in the boss; after the clear command and
        // another tick it must be gone.
        Minecraft.m_91087_().tick();
        assertTrue(Minecraft.m_91087_().f_91073_.allEntities().stream().anyMatch(Killmkill97Entity.class::isInstance));
        GameTestHost.runCommand(player.m_20203_(), "vskillmkill97 clear");
        Minecraft.m_91087_().tick();
        assertTrue(Minecraft.m_91087_().f_91073_.allEntities().stream().noneMatch(Killmkill97Entity.class::isInstance),
                "the cleared boss leaves the client level too (its sounds stop with it)");
    }
}
