/*
 * Server-to-client message that starts or stops the charge sound for one entity id. encode and
 * decode use the same order of id, active, hostile, and handle queues
 * DeathRayChargeSoundClientState.setCharging with the three values, marking the packet handled at
 * once.
 */
package com.welsavex.vskillmkill97.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record DeathRayChargeSoundPayload(int entityId, boolean active, boolean hostile) {
    public static void encode(DeathRayChargeSoundPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130130_(payload.entityId);
        buffer.writeBoolean(payload.active);
        buffer.writeBoolean(payload.hostile);
    }

    public static DeathRayChargeSoundPayload decode(FriendlyByteBuf buffer) {
        return new DeathRayChargeSoundPayload(buffer.m_130242_(), buffer.readBoolean(), buffer.readBoolean());
    }

    public static void handle(DeathRayChargeSoundPayload payload, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DeathRayChargeSoundClientState.setCharging(payload.entityId, payload.active, payload.hostile));
        context.get().setPacketHandled(true);
    }
}
