// Stand-in for Minecraft's ClientboundTeleportEntityPacket (host code that cannot be had here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Tells clients an entity's exact position, rotation and ground state. */
public class ClientboundTeleportEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final double x;
    private final double y;
    private final double z;
    private final float yRot;
    private final float xRot;

    public ClientboundTeleportEntityPacket(Entity entity) {
        this.id = entity.m_19879_();
        this.x = entity.m_20185_();
        this.y = entity.m_20186_();
        this.z = entity.m_20189_();
        this.yRot = entity.m_146908_();
        this.xRot = entity.m_146909_();
    }

    @Override
    public String toString() {
        return "TeleportEntity{id=" + id + ", pos=(" + x + ", " + y + ", " + z + "), yRot=" + yRot + ", xRot=" + xRot + "}";
    }
}
