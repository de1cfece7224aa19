// Stand-in for Minecraft's ClientGamePacketListener (host code that cannot be had here).
package net.minecraft.network.protocol.game;

/** The client side that applies game packets. */
public interface ClientGamePacketListener {
}
