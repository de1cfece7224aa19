/*
 * Defines an arrow that calls down a rain of 12 InevitableArrowRainEntity projectiles from 30
 * blocks above where it strikes, whether that is a living target or a block. It overrides hooks of
 * SingulariumArrowEntity. A successful living hit triggers the rain at the target's position. A
 * forced hit first runs SpacetimeSwordController.executeSpaceSlashImpact when a player owns the
 * arrow. A redirected arrow is recreated as this same type so it keeps the behaviour. Rain is
 * spawned only on the server and only when the owner is a living entity.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class InevitableArrowEntity extends SingulariumArrowEntity {
    private static final int RAIN_ARROW_COUNT = 12;
    private static final double RAIN_HEIGHT = 30.0D;
    private static final double RAIN_RADIUS = 2.5D;
    private static final double RAIN_FALL_SPEED = 2.5D;

    public InevitableArrowEntity(EntityType<? extends InevitableArrowEntity> entityType, Level level) {
        super(entityType, level);
    }

    public InevitableArrowEntity(Level level, LivingEntity owner) {
        super(ModEntities.INEVITABLE_ARROW.get(), level, owner);
    }

    @Override
    protected SingulariumArrowEntity createRedirectedArrow(LivingEntity owner) {
        return new InevitableArrowEntity(m_9236_(), owner);
    }

    @Override
    protected void onSuccessfulLivingEntityHit(LivingEntity target, Vec3 fallbackTargetPosition) {
        if (!(m_9236_() instanceof ServerLevel serverLevel) || !(m_19749_() instanceof LivingEntity owner)) {
            return;
        }
        spawnArrowRain(serverLevel, owner, target.m_20182_());
    }

    @Override
    protected void beforeForcedLivingEntityHit(LivingEntity target, Vec3 impactPosition) {
        if (m_19749_() instanceof ServerPlayer owner) {
            SpacetimeSwordController.executeSpaceSlashImpact(owner, target);
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        if (m_9236_().f_46443_) {
            m_146870_();
            return;
        }
        if (!(m_9236_() instanceof ServerLevel serverLevel) || !(m_19749_() instanceof LivingEntity owner)) {
            m_146870_();
            return;
        }
        spawnArrowRain(serverLevel, owner, result.m_82450_());
        m_146870_();
    }

    /**
     * Each drop point uses a uniform angle and a distance of sqrt(u) × 2.5, so points spread
     * evenly over the disk's area instead of bunching at the centre; u = 0.25 gives 1.25 blocks.
     */
    private void spawnArrowRain(ServerLevel serverLevel, LivingEntity owner, Vec3 center) {
        RandomSource random = serverLevel.m_213780_();
        for (int index = 0; index < RAIN_ARROW_COUNT; ++index) {
            double angle = random.m_188500_() * Math.PI * 2.0D;
            double distance = Math.sqrt(random.m_188500_()) * RAIN_RADIUS;
            double x = Math.cos(angle) * distance;
            double z = Math.sin(angle) * distance;

            InevitableArrowRainEntity arrow = new InevitableArrowRainEntity(serverLevel, owner);
            // Gravity stays on and adds to the initial downward speed of 2.5 blocks per tick;
            // horizontal drift is Gaussian with a spread of 0.035.
            arrow.m_20242_(false);
            arrow.m_6034_(center.f_82479_ + x, center.f_82480_ + RAIN_HEIGHT, center.f_82481_ + z);
            arrow.m_20334_(
                random.m_188583_() * 0.035D,
                -RAIN_FALL_SPEED,
                random.m_188583_() * 0.035D
            );
            // Marks the velocity as changed so it is sent to clients.
            arrow.f_19812_ = true;
            serverLevel.m_7967_(arrow);
        }
    }
}
