/*
 * Defines a short-lived arrow that cannot be picked up and has a base damage of 250, used for the
 * rain spawned by InevitableArrowEntity. On the server it removes itself after LIFETIME_TICKS.
 * When it hits a living entity, it first runs the space-slash impact for a player owner. It then
 * deals 250 damage through a non-projectile source built by SingulariumArrowEntity and discards
 * itself.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public final class InevitableArrowRainEntity extends AbstractArrow {
    public static final int LIFETIME_TICKS = 40;

    public InevitableArrowRainEntity(EntityType<? extends InevitableArrowRainEntity> entityType, Level level) {
        // Both constructors disallow pickup and set the base damage to 250; the second also
        // records the owner.
        super(entityType, level);
        this.f_36705_ = Pickup.DISALLOWED;
        m_36781_(250.0D);
    }

    public InevitableArrowRainEntity(Level level, LivingEntity owner) {
        super(ModEntities.INEVITABLE_ARROW_RAIN.get(), owner, level);
        this.f_36705_ = Pickup.DISALLOWED;
        m_36781_(250.0D);
    }

    @Override
    protected ItemStack m_7941_() {
        return ItemStack.f_41583_;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The check runs after the inherited tick. A 30-block drop at 2.5 per tick needs about 12
        // ticks, so the 40-tick lifetime mostly removes arrows that landed without hitting an
        // entity.
        if (!m_9236_().f_46443_ && f_19797_ >= LIFETIME_TICKS) {
            m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // On the client the arrow simply disappears; damage is decided on the server.
        if (m_9236_().f_46443_) {
            m_146870_();
            return;
        }
        Entity hitEntity = result.m_82443_();
        if (hitEntity instanceof LivingEntity && m_9236_() instanceof ServerLevel) {
            Entity owner = m_19749_();
            // The impact runs before the alive check, so if it kills the target, no arrow damage
            // follows.
            if (owner instanceof ServerPlayer attacker) {
                SpacetimeSwordController.executeSpaceSlashImpact(attacker, (LivingEntity) hitEntity);
            }
            if (!hitEntity.m_6084_() || hitEntity.m_213877_()) {
                m_146870_();
                return;
            }
            // Without an owner, the arrow itself is credited as the attacker.
            Entity attacker = owner != null ? owner : this;
            DamageSource source = SingulariumArrowEntity.createNonProjectileDamageSource(this, attacker);
            // Applies a fixed 250 directly; the inherited entity-hit handling is never called.
            hitEntity.m_6469_(source, 250.0F);
        }
        // Non-living hits reach this line too and only remove the arrow.
        m_146870_();
    }
}
