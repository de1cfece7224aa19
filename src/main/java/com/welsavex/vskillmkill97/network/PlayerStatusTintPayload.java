/*
 * Server-to-client message with one entity's tint status: the id, irradiated, burning and an
 * annihilation charge, written and read back in that exact order. handle queues
 * PlayerStatusTintState.setStatus, which clamps the charge and removes the entry when nothing is
 * active.
 */
package com.welsavex.vskillmkill97.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record PlayerStatusTintPayload(int entityId, boolean irradiated, boolean burning, float annihilationCharge) {
    public static void encode(PlayerStatusTintPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130130_(payload.entityId);
        buffer.writeBoolean(payload.irradiated);
        buffer.writeBoolean(payload.burning);
        // The float goes last, so decode must read it after both booleans.
        buffer.writeFloat(payload.annihilationCharge);
    }

    public static PlayerStatusTintPayload decode(FriendlyByteBuf buffer) {
        return new PlayerStatusTintPayload(
                buffer.m_130242_(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readFloat()
        );
    }

    public static void handle(PlayerStatusTintPayload payload, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> PlayerStatusTintState.setStatus(
                payload.entityId,
                payload.irradiated,
                payload.burning,
                payload.annihilationCharge
        ));
        context.get().setPacketHandled(true);
    }
}
