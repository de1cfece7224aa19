/*
 * Short-lived, non-colliding entity whose size, spin and remaining lifetime live in synced entity
 * data, so both sides read the same values through the getters. spawn places it with a clamped
 * size and at least one tick of life; each tick moves it by its velocity, damps that velocity and
 * pulls it slightly down, while the server side counts the lifetime down and removes it at zero.
 * getFade turns the last 18 ticks into a factor from 1 to 0, and the values are saved and reloaded
 * under NBT keys with the same clamping.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SpaceFragmentEntity extends Entity {

    private static final EntityDataAccessor<Float> DATA_SIZE = SynchedEntityData
            .m_135353_(SpaceFragmentEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_SPIN = SynchedEntityData
            .m_135353_(SpaceFragmentEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_REMAINING_TICKS = SynchedEntityData
            .m_135353_(SpaceFragmentEntity.class, EntityDataSerializers.f_135028_);

    public SpaceFragmentEntity(EntityType<? extends SpaceFragmentEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Returns null when the entity type yields no instance or the level does not accept it. Size
     * is clamped to 0.15–1.5 and the lifetime raised to at least 1, so a fragment lives at least
     * one tick.
     */
    @Nullable
    public static SpaceFragmentEntity spawn(ServerLevel level, Vec3 position, Vec3 velocity,
            float size, float spin, int lifetimeTicks) {
        SpaceFragmentEntity fragment = ModEntities.SPACE_FRAGMENT.get().m_20615_(level);
        if (fragment == null) {
            return null;
        }
        fragment.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        fragment.m_20256_(velocity);
        fragment.f_19804_.m_135381_(DATA_SIZE, Mth.m_14036_(size, 0.15F, 1.5F));
        fragment.f_19804_.m_135381_(DATA_SPIN, spin);
        fragment.f_19804_.m_135381_(DATA_REMAINING_TICKS, Math.max(1, lifetimeTicks));
        return level.m_7967_(fragment) ? fragment : null;
    }

    /**
     * Defaults hold until spawn or loading overwrite them.
     */
    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_SIZE, 0.5F);
        f_19804_.m_135372_(DATA_SPIN, 0.0F);
        f_19804_.m_135372_(DATA_REMAINING_TICKS, 1);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        f_19794_ = true;
        m_20242_(true);
        m_6478_(MoverType.SELF, m_20184_());
        // Horizontal speed keeps 98.5% and vertical 98% per tick before a 0.025 downward pull, so
        // with no other push the fall speed settles at -1.25 per tick, where v = 0.98v - 0.025.
        m_20256_(m_20184_().m_82542_(0.985D, 0.98D, 0.985D).m_82520_(0.0D, -0.025D, 0.0D));

        // Only the side where f_46443_ is false counts down; the new value goes into synced data
        // so other readers see it fall. It is stored as at least 0 and the entity is removed once
        // it reaches 0.
        if (!m_9236_().f_46443_) {
            int remaining = getRemainingTicks() - 1;
            f_19804_.m_135381_(DATA_REMAINING_TICKS, Math.max(0, remaining));
            if (remaining <= 0) {
                m_146870_();
            }
        }
    }

    public float getSize() {
        return f_19804_.m_135370_(DATA_SIZE);
    }

    public float getSpin() {
        return f_19804_.m_135370_(DATA_SPIN);
    }

    public int getRemainingTicks() {
        return f_19804_.m_135370_(DATA_REMAINING_TICKS);
    }

    /**
     * With 9 remaining ticks and partialTick 0 this gives 0.5; 18 or more gives 1.
     */
    public float getFade(float partialTick) {
        return Mth.m_14036_((getRemainingTicks() - partialTick) / 18.0F, 0.0F, 1.0F);
    }

    @Override
    public AABB m_6921_() {
        return m_20191_().m_82400_(getSize() + 0.25D);
    }

    /**
     * The argument is compared with 192 squared, so it is treated as a squared distance, a range
     * of 192 blocks.
     */
    @Override
    public boolean m_6783_(double distance) {
        return distance < 192.0D * 192.0D;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public PushReaction m_7752_() {
        return PushReaction.IGNORE;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Size", getSize());
        tag.m_128350_("Spin", getSpin());
        tag.m_128405_("RemainingTicks", getRemainingTicks());
    }

    /**
     * Loads with the same clamps as spawn, so a saved lifetime of 0 comes back as 1 tick.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        f_19804_.m_135381_(DATA_SIZE, Mth.m_14036_(tag.m_128457_("Size"), 0.15F, 1.5F));
        f_19804_.m_135381_(DATA_SPIN, tag.m_128457_("Spin"));
        f_19804_.m_135381_(DATA_REMAINING_TICKS, Math.max(1, tag.m_128451_("RemainingTicks")));
    }
}
