// Stand-in for Minecraft's Packet (host code that cannot be had here).
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;

/** A message to the other side: written to a buffer, then handled by a listener of type T there. */
public interface Packet<T> {
    void write(FriendlyByteBuf buf);

    void handle(T listener);
}
