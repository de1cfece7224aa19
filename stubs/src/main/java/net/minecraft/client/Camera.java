// Stand-in for Minecraft's Camera (host code that cannot be had here).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private Entity entity;

    /** Puts the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        Vec3 feet = entity.m_20318_(partialTick);
        this.position = new Vec3(feet.f_82479_, feet.f_82480_ + entity.m_20206_() * 0.85F, feet.f_82481_);
        this.xRot = entity.m_146909_();
        this.yRot = entity.m_146908_();
        this.rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public float xRot() {
        return xRot;
    }

    public float yRot() {
        return yRot;
    }

    public Entity entity() {
        return entity;
    }
}
