/*
 * Server-to-client message holding one boolean. handle passes it to
 * GreatSwordStun.setClientStunned on queued work. encode and decode touch only that single
 * boolean, so their order cannot drift apart.
 */
package com.welsavex.vskillmkill97.network;

import com.welsavex.vskillmkill97.entity.GreatSwordStun;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record GreatSwordStunPayload(boolean stunned) {
    public static void encode(GreatSwordStunPayload payload, FriendlyByteBuf buffer) {
        buffer.writeBoolean(payload.stunned);
    }

    public static GreatSwordStunPayload decode(FriendlyByteBuf buffer) {
        return new GreatSwordStunPayload(buffer.readBoolean());
    }

    public static void handle(GreatSwordStunPayload payload, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> GreatSwordStun.setClientStunned(payload.stunned));
        context.get().setPacketHandled(true);
    }
}
