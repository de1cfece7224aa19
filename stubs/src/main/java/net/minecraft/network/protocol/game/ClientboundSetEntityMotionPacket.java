// Stand-in for Minecraft's ClientboundSetEntityMotionPacket (host code that cannot be had here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Tells clients an entity's velocity. */
public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final double xa;
    private final double ya;
    private final double za;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.m_19879_(), entity.m_20184_());
    }

    public ClientboundSetEntityMotionPacket(int id, Vec3 motion) {
        this.id = id;
        // Minecraft clamps each axis to ±3.9 and stores 8000ths as ints; raw doubles here.
        this.xa = motion.f_82479_;
        this.ya = motion.f_82480_;
        this.za = motion.f_82481_;
    }

    @Override
    public String toString() {
        return "SetEntityMotion{id=" + id + ", motion=(" + xa + ", " + ya + ", " + za + ")}";
    }
}
