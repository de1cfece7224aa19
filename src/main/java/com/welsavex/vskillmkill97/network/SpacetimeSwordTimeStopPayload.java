/*
 * Describes one change to a time-stop effect: which effect it is (mode), its phase, whether it is
 * running, who cast it, where it is centered and how long it lasts. encode and decode handle the
 * eight fields in one fixed order, and handle forwards the decoded record to
 * SpacetimeSwordTimeStopClientState.apply in queued work.
 */
package com.welsavex.vskillmkill97.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SpacetimeSwordTimeStopPayload(
        int mode,
        int phase,
        boolean active,
        UUID casterUuid,
        double centerX,
        double centerY,
        double centerZ,
        int durationTicks
) {
    /**
     * Mode values select the client slot; apply ignores any other value.
     */
    public static final int MODE_WORLD = 0;
    public static final int MODE_SPACE_SLASH = 1;
    /**
     * Phase values; only PHASE_ACTIVE makes the client treat an effect as stopping time.
     */
    public static final int PHASE_IDLE = 0;
    public static final int PHASE_CHARGE = 1;
    public static final int PHASE_ACTIVE = 2;

    public static void encode(SpacetimeSwordTimeStopPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130130_(payload.mode);
        buffer.m_130130_(payload.phase);
        buffer.writeBoolean(payload.active);
        buffer.m_130077_(payload.casterUuid);
        buffer.writeDouble(payload.centerX);
        buffer.writeDouble(payload.centerY);
        buffer.writeDouble(payload.centerZ);
        buffer.m_130130_(payload.durationTicks);
    }

    public static SpacetimeSwordTimeStopPayload decode(FriendlyByteBuf buffer) {
        // Arguments are read left to right, matching encode's order field by field, including the
        // UUID between the boolean and the doubles.
        return new SpacetimeSwordTimeStopPayload(
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readBoolean(),
                buffer.m_130259_(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.m_130242_()
        );
    }

    public static void handle(SpacetimeSwordTimeStopPayload payload, Supplier<NetworkEvent.Context> context) {
        // The whole record goes to apply, which picks the slot by mode.
        context.get().enqueueWork(() -> SpacetimeSwordTimeStopClientState.apply(payload));
        context.get().setPacketHandled(true);
    }
}
