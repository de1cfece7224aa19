/*
 * Sends the two remaining-cooldown tick counts to the client; decode reads them in the order
 * encode wrote them, and handle passes them to SpacetimeSwordCooldownClientState in queued work.
 */
package com.welsavex.vskillmkill97.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SpacetimeSwordCooldownPayload(int worldTimeStopRemainingTicks, int spaceSlashRemainingTicks) {
    public static void encode(SpacetimeSwordCooldownPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130130_(payload.worldTimeStopRemainingTicks);
        buffer.m_130130_(payload.spaceSlashRemainingTicks);
    }

    public static SpacetimeSwordCooldownPayload decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the first read fills
        // worldTimeStopRemainingTicks, which encode wrote first.
        return new SpacetimeSwordCooldownPayload(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(SpacetimeSwordCooldownPayload payload, Supplier<NetworkEvent.Context> context) {
        // Queued, so both countdowns are replaced together on the thread that runs queued work.
        context.get().enqueueWork(() -> SpacetimeSwordCooldownClientState.setRemainingTicks(
                payload.worldTimeStopRemainingTicks,
                payload.spaceSlashRemainingTicks
        ));
        context.get().setPacketHandled(true);
    }
}
