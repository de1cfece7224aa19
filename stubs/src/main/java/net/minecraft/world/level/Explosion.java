// Stand-in for Minecraft's Explosion (host code that cannot be had here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A blast: entities within twice the radius take damage and knockback falling off with distance,
 * and, when blocks are not kept, the blocks whose resistance the blast overcomes become air. There
 * is no fire block here, so a fiery blast places no fire.
 */
public class Explosion {
    private static final ExplosionDamageCalculator DEFAULT_CALCULATOR = new ExplosionDamageCalculator();

    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator calculator;
    private final Vec3 center;
    private final float radius;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
                     Vec3 center, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource;
        this.calculator = calculator == null ? DEFAULT_CALCULATOR : calculator;
        this.center = center;
        this.radius = radius;
        this.blockInteraction = blockInteraction;
    }

    /** Finds the blocks to destroy and hurts and pushes the entities in reach. */
    public void explode() {
        if (blockInteraction != BlockInteraction.KEEP) {
            int reach = (int) Math.ceil(radius);
            BlockPos origin = BlockPos.m_274446_(center);
            // Each cell within the radius is weighed on its own, unlike Minecraft's outward rays,
            // so a resistant block shields nothing behind it.
            for (int dx = -reach; dx <= reach; dx++) {
                for (int dy = -reach; dy <= reach; dy++) {
                    for (int dz = -reach; dz <= reach; dz++) {
                        BlockPos pos = origin.m_7918_(dx, dy, dz);
                        double distance = Vec3.m_82512_(pos).m_82554_(center);
                        if (distance > radius) {
                            continue;
                        }
                        BlockState state = level.m_8055_(pos);
                        if (state.m_60795_()) {
                            continue;
                        }
                        float power = (float) ((radius - distance) * (0.7D + level.f_46441_.m_188501_() * 0.6D));
                        power -= (calculator.getBlockExplosionResistance(state, pos) + 0.3F) * 0.3F;
                        if (power > 0.0F && calculator.shouldBlockExplode(state, pos, power)) {
                            toBlow.add(pos);
                        }
                    }
                }
            }
        }
        double diameter = radius * 2.0D;
        AABB area = new AABB(center, center).m_82400_(diameter + 1.0D);
        for (Entity entity : level.m_6249_(source, area, Entity::m_6084_)) {
            Vec3 offset = entity.m_20182_().m_82546_(center);
            double distance = offset.m_82553_() / diameter;
            if (distance > 1.0D) {
                continue;
            }
            // Impact here comes from distance alone; Minecraft also scales it by how much of the
            // entity the blast can see, so walls give no cover in this stub.
            double impact = 1.0D - distance;
            float damage = (float) ((impact * impact + impact) / 2.0D * 7.0D * diameter + 1.0D);
            entity.m_6469_(damageSource, damage);
            if (offset.m_82556_() > 1.0E-8D) {
                entity.m_20256_(entity.m_20184_().m_82549_(offset.m_82541_().m_82490_(impact)));
            }
        }
    }

    /** Turns the chosen blocks to air. */
    public void finalizeExplosion() {
        // Unlike Minecraft, nothing drops and no sound or particles follow; the chosen blocks
        // simply become air.
        for (BlockPos pos : toBlow) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }


    public enum BlockInteraction {
        KEEP,
        DESTROY
    }
}
