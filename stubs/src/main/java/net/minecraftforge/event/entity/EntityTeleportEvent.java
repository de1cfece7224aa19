// Stand-in for Forge's EntityTeleportEvent (host code that cannot be had here).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

/** Posted before an entity is teleported to the target position; cancelling stops the teleport. */
public class EntityTeleportEvent extends EntityEvent {
    private double targetX;
    private double targetY;
    private double targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public double getTargetX() {
        return targetX;
    }

    public double getTargetY() {
        return targetY;
    }

    public double getTargetZ() {
        return targetZ;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
