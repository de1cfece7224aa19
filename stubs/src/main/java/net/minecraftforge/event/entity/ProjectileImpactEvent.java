// Stand-in for Forge's ProjectileImpactEvent (host code that cannot be had here).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

/** Posted when a projectile hits something; cancelling skips the impact. */
public class ProjectileImpactEvent extends EntityEvent {
    private final Entity projectile;
    private final HitResult rayTraceResult;

    public ProjectileImpactEvent(Entity projectile, HitResult rayTraceResult) {
        super(projectile);
        this.projectile = projectile;
        this.rayTraceResult = rayTraceResult;
    }

    public Entity getProjectile() {
        return projectile;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
