/*
 * Server-to-client message with the flash fade length in ticks. handle queues
 * PlayerNukeFlashClientState.start, which never shortens a flash already running and treats
 * negative values as 0.
 */
package com.welsavex.vskillmkill97.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record PlayerNukeFlashPayload(int fadeTicks) {
    public static void encode(PlayerNukeFlashPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130130_(payload.fadeTicks);
    }

    public static PlayerNukeFlashPayload decode(FriendlyByteBuf buffer) {
        return new PlayerNukeFlashPayload(buffer.m_130242_());
    }

    public static void handle(PlayerNukeFlashPayload payload, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> PlayerNukeFlashClientState.start(payload.fadeTicks));
        context.get().setPacketHandled(true);
    }
}
