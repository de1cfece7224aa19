/*
 * Client-to-server request to flip the Devium mode of the item in one hand; the boolean selects
 * the off hand when true and the main hand otherwise.
 */
package com.welsavex.vskillmkill97.network;

import com.welsavex.vskillmkill97.item.DeviumMode;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

public record ToggleDeviumModePayload(boolean offHand) {
    public static void encode(ToggleDeviumModePayload payload, FriendlyByteBuf buffer) {
        buffer.writeBoolean(payload.offHand);
    }

    public static ToggleDeviumModePayload decode(FriendlyByteBuf buffer) {
        return new ToggleDeviumModePayload(buffer.readBoolean());
    }

    public static void handle(ToggleDeviumModePayload payload, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            // The sender is looked up inside the queued work; when there is no sending player it
            // is null and the request is ignored.
            ServerPlayer player = context.get().getSender();
            if (player != null) {
                // The server reads the item from its own copy of the player's hand, so the client
                // only chooses the hand, not the item.
                DeviumMode.toggle(player, player.m_21120_(payload.offHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND));
            }
        });
        context.get().setPacketHandled(true);
    }
}
