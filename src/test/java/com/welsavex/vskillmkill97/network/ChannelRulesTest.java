/*
 * Two checks on the channel rules that the messages depend on, using the client and use helpers
 * from ServerToClientMessagesTest. A payload sent in the wrong direction must have no effect. A
 * tint about another player must reach a viewer only once that player is within tracking range.
 * leave runs after each test and resets the local client player, removes entities and ticks once,
 * so the next test starts with no leftover players.
 */
package com.welsavex.vskillmkill97.network;

import static com.welsavex.vskillmkill97.network.ServerToClientMessagesTest.client;
import static com.welsavex.vskillmkill97.network.ServerToClientMessagesTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.entity.GreatSwordStun;
import com.welsavex.vskillmkill97.item.DeviumMode;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The channel's rules the messages rest on: direction, and who a target reaches. */
class ChannelRulesTest {
    @AfterEach
    void leave() {
        NetworkRegistry.setLocalClientPlayer(() -> null);
        GameTestHost.removeEntities();
        GameTestHost.tick(1);
    }

    @Test
    void aMessageSentTheWrongWayIsRefused() {
        ServerPlayer player = client("NetWrongWay");
        // The flag starts false, so a stun payload wrongly accepted on the server-bound path would
        // show up as true.
        GreatSwordStun.setClientStunned(false);
        ModPayloads.sendToServer(new GreatSwordStunPayload(true));
        assertFalse(GreatSwordStun.isClientStunned());

        // The bow is put in hand so that a wrongly handled toggle payload would have a stack to
        // flip.
        ItemStack bow = new ItemStack(ModItems.LONG_BOW_OF_THE_INEVITABLE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, bow);
        ModPayloads.sendToPlayer(player, new ToggleDeviumModePayload(false));
        assertFalse(DeviumMode.isLongBowLaserMode(bow));
        // Besides leaving the bow's mode alone, the payload must not appear in the player's
        // connection messages at all.
        assertTrue(player.f_8906_.channelMessages().stream().noneMatch(ToggleDeviumModePayload.class::isInstance));
    }

    @Test
    void aPlayerSeesAnotherPlayersTintOnlyOnceInTrackingRange() {
        ServerPlayer viewer = client("NetViewer");
        ServerPlayer caster = GameTestHost.joinPlayer("NetCaster");
        // The caster stands far enough away that, by the check below, the viewer gets no tint.
        ServerToClientMessagesTest.standApart(caster);
        GameTestHost.tick(1);
        ItemStack button = new ItemStack(ModItems.BUTTON_OF_ANNIHILATION.get());
        caster.setItemInHand(InteractionHand.MAIN_HAND, button);
        DeviumMode.toggle(caster, button); // combat mode: the nuke spares the blocks
        use(caster, ModItems.BUTTON_OF_ANNIHILATION.get(), true);
        // Twenty ticks let the button's charge build before the tint is checked.
        GameTestHost.tick(20);
        // The caster's own connection gets a tint with its entity id and a charge above zero.
        assertTrue(caster.f_8906_.channelMessages().stream().anyMatch(m -> m instanceof PlayerStatusTintPayload tint
                && tint.entityId() == caster.m_19879_() && tint.annihilationCharge() > 0.0F), "the caster itself is told");
        assertEquals(0.0F, PlayerStatusTintState.getAnnihilationCharge(caster.m_19879_()), "too far for the viewer");

        // After the caster moves to one block from the viewer, a single tick is enough for the
        // tint to arrive with a charge above 0.1.
        caster.m_6034_(viewer.m_20185_() + 1.0D, viewer.m_20186_(), viewer.m_20189_());
        GameTestHost.tick(1);
        assertTrue(PlayerStatusTintState.getAnnihilationCharge(caster.m_19879_()) > 0.1F);
    }
}
