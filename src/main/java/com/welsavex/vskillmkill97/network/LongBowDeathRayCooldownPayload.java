/*
 * Server-to-client message carrying the remaining death ray cooldown ticks. handle queues
 * LongBowDeathRayCooldownClientState.setRemainingTicks, so the value is written when the queued
 * work runs, and marks the packet handled at once.
 */
package com.welsavex.vskillmkill97.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record LongBowDeathRayCooldownPayload(int remainingTicks) {
    public static void encode(LongBowDeathRayCooldownPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130130_(payload.remainingTicks);
    }

    public static LongBowDeathRayCooldownPayload decode(FriendlyByteBuf buffer) {
        return new LongBowDeathRayCooldownPayload(buffer.m_130242_());
    }

    public static void handle(LongBowDeathRayCooldownPayload payload, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> LongBowDeathRayCooldownClientState.setRemainingTicks(payload.remainingTicks));
        context.get().setPacketHandled(true);
    }
}
