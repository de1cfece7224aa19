// Stand-in for Minecraft's Packet (host code that cannot be had here).
package net.minecraft.network.protocol;

/** A message to the other side, for a listener of type T there. */
public interface Packet<T> {
}
