/*
 * Carries the nuke and cluster cooldowns from server to client. encode writes nuke then cluster
 * and decode reads them back in that same order. handle queues the update of
 * ButtonOfAnnihilationCooldownClientState, which clamps negatives to zero.
 */
package com.welsavex.vskillmkill97.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ButtonOfAnnihilationCooldownPayload(int nukeRemainingTicks, int clusterRemainingTicks) {
    public static void encode(ButtonOfAnnihilationCooldownPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130130_(payload.nukeRemainingTicks);
        buffer.m_130130_(payload.clusterRemainingTicks);
    }

    public static ButtonOfAnnihilationCooldownPayload decode(FriendlyByteBuf buffer) {
        return new ButtonOfAnnihilationCooldownPayload(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(ButtonOfAnnihilationCooldownPayload payload, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> ButtonOfAnnihilationCooldownClientState.setRemainingTicks(
                payload.nukeRemainingTicks,
                payload.clusterRemainingTicks
        ));
        // The packet is marked handled at once; the state change itself happens later, when the
        // queued work runs.
        context.get().setPacketHandled(true);
    }
}
