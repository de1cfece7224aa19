/*
 * Carries the shield state from server to client: encode and decode handle the six fields in one
 * fixed order, and handle copies them into SingulariumProtectorShieldClientState.
 */
package com.welsavex.vskillmkill97.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SingulariumProtectorShieldPayload(
        boolean active,
        float shield,
        int maxShield,
        int readyLives,
        int totalLives,
        int lifeCooldownRemaining
) {
    public static void encode(SingulariumProtectorShieldPayload payload, FriendlyByteBuf buffer) {
        buffer.writeBoolean(payload.active);
        buffer.writeFloat(payload.shield);
        // The four int fields are written with m_130130_ and must be read back with m_130242_ in
        // this same order, or the values land in the wrong fields.
        buffer.m_130130_(payload.maxShield);
        buffer.m_130130_(payload.readyLives);
        buffer.m_130130_(payload.totalLives);
        buffer.m_130130_(payload.lifeCooldownRemaining);
    }

    public static SingulariumProtectorShieldPayload decode(FriendlyByteBuf buffer) {
        return new SingulariumProtectorShieldPayload(
                buffer.readBoolean(),
                buffer.readFloat(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_()
        );
    }

    public static void handle(SingulariumProtectorShieldPayload payload, Supplier<NetworkEvent.Context> context) {
        // The state update is queued rather than run here, so it happens on the thread that runs
        // queued work instead of the network thread.
        context.get().enqueueWork(() -> SingulariumProtectorShieldClientState.set(
                payload.active,
                payload.shield,
                payload.maxShield,
                payload.readyLives,
                payload.totalLives,
                payload.lifeCooldownRemaining
        ));
        // Marks the packet handled at once; the queued update still runs later.
        context.get().setPacketHandled(true);
    }
}
