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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Visual-only afterimage that stays in place and fades out over a fixed lifetime.
public final class BuffaloAfterimageEntity extends Entity {
    private static final EntityDataAccessor<Integer> DATA_REMAINING_TICKS =
            SynchedEntityData.m_135353_(BuffaloAfterimageEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_TOTAL_TICKS =
            SynchedEntityData.m_135353_(BuffaloAfterimageEntity.class, EntityDataSerializers.f_135028_);

    // No physics and no gravity: the afterimage never moves.
    public BuffaloAfterimageEntity(EntityType<? extends BuffaloAfterimageEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    // Spawn one finite-lifetime afterimage at the given position; returns null if it could not be added.
    @Nullable
    public static BuffaloAfterimageEntity spawn(ServerLevel level, Vec3 pos, int lifetimeTicks) {
        BuffaloAfterimageEntity entity = ModEntities.BUFFALO_AFTERIMAGE.get().m_20615_(level);
        if (entity == null) {
            return null;
        }
        // Lifetimes below 1 become 1, so a lifetime of 0 or -5 still gives one tick of life and a
        // non-zero total.
        int safeLifetime = Math.max(1, lifetimeTicks);
        entity.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        // Remaining and total start equal, so the fade begins at 1.0.
        entity.f_19804_.m_135381_(DATA_REMAINING_TICKS, safeLifetime);
        entity.f_19804_.m_135381_(DATA_TOTAL_TICKS, safeLifetime);
        return level.m_7967_(entity) ? entity : null;
    }

    // Synced fade timer lets clients render remaining opacity.
    @Override
    protected void m_8097_() {
        // Defaults of 1 keep the fade divisor non-zero until spawn or load sets real values.
        this.f_19804_.m_135372_(DATA_REMAINING_TICKS, 1);
        this.f_19804_.m_135372_(DATA_TOTAL_TICKS, 1);
    }

    // Afterimage stays fixed in the world and is discarded once its lifetime runs out.
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Re-applied after the base tick so the fixed, gravity-free state holds every tick.
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);
        // Only the server counts down; clients read the synced value.
        if (!this.m_9236_().f_46443_) {
            int remaining = this.getRemainingTicks() - 1;
            // The stored value never goes below 0, but removal uses the raw result: remaining 1
            // becomes 0 and the entity is discarded on that same tick.
            this.f_19804_.m_135381_(DATA_REMAINING_TICKS, Math.max(0, remaining));
            if (remaining <= 0) {
                this.m_146870_();
            }
        }
    }

    // Remaining lifetime, used by the renderer and fade formula.
    public int getRemainingTicks() {
        return this.f_19804_.m_135370_(DATA_REMAINING_TICKS);
    }

    // Alpha factor as remaining / total, clamped to [0, 1].
    public float getFade(float partialTick) {
        // Example: remaining 10, total 20, partialTick 0.5 gives 9.5 / 20 = 0.475.
        int total = Math.max(1, this.f_19804_.m_135370_(DATA_TOTAL_TICKS));
        return Mth.m_14036_((this.getRemainingTicks() - partialTick) / total, 0.0F, 1.0F);
    }

    // Slightly enlarged culling bounds.
    @Override
    public AABB m_6921_() {
        return this.m_20191_().m_82400_(0.25D);
    }

    // Render within 256 blocks.
    @Override
    public boolean m_6783_(double distance) {
        // Compared against 256 squared (65536), so the argument is read as a squared distance.
        return distance < 256.0D * 256.0D;
    }

    // Marker is not hittable or attackable.
    @Override
    public boolean m_6087_() {
        return false;
    }

    // Marker cannot be pushed by nearby entities.
    @Override
    public boolean m_6097_() {
        return false;
    }

    // Pistons ignore afterimages.
    @Override
    public net.minecraft.world.level.material.PushReaction m_7752_() {
        return net.minecraft.world.level.material.PushReaction.IGNORE;
    }

    // Save fade state so chunk reloads do not reset the effect.
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("RemainingTicks", this.getRemainingTicks());
        tag.m_128405_("TotalTicks", this.f_19804_.m_135370_(DATA_TOTAL_TICKS));
    }

    // Restore synced fade state from disk.
    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing tag reads as 0 and is restored as 1, so such an afterimage is discarded on its
        // next tick.
        this.f_19804_.m_135381_(DATA_REMAINING_TICKS, Math.max(1, tag.m_128451_("RemainingTicks")));
        this.f_19804_.m_135381_(DATA_TOTAL_TICKS, Math.max(1, tag.m_128451_("TotalTicks")));
    }
}
