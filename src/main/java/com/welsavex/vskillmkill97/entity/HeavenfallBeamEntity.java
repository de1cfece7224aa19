/*
 * Runs a gravity-free, non-colliding beam owned by a Killmkill97Entity through a server-side state
 * machine of four timed phases. It tracks its target for TARGETING_TICKS, charges for
 * CHARGE_TICKS, fires for FIRING_TICKS and fades for FADE_TICKS, then discards itself, 260 ticks
 * in all. Phase, remaining ticks and marker height are synced entity data, so getters such as
 * getChargeProgress and getFade read on clients what the server tick writes. While firing, it
 * damages qualifying living entities in a square spanning the whole build height each tick. It
 * also clears a cylinder of blocks around the marker height, advancing blockDestroyCursor. Owner
 * and target are held by UUID and looked up again every tick, and losing the owner ends the beam.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 照準、充填、照射、消滅の段階を経る光の柱。
 */
public final class HeavenfallBeamEntity extends Entity {
    public static final int TARGETING_TICKS = 100;
    public static final int CHARGE_TICKS = 40;
    public static final int FIRING_TICKS = 80;
    public static final int FADE_TICKS = 40;
    public static final int BURN_TICKS = 100;
    public static final double RADIUS = 10.0D;
    public static final float DAMAGE_PER_TICK = 32000.0F;

    /**
     * The cleared cylinder runs from 12 blocks below to 12 above the marker height, which gives 25
     * layers.
     */
    private static final int TERRAIN_VERTICAL_RADIUS = 12;
    private static final int TERRAIN_VERTICAL_HEIGHT = TERRAIN_VERTICAL_RADIUS * 2 + 1;
    /** 円柱範囲のブロック除去を分散させるtick数。 */
    private static final int TERRAIN_DESTRUCTION_TICKS = 5;
    /**
     * Holds the 317 horizontal offsets inside the radius-10 circle; with 25 layers that makes 7925
     * block positions per beam.
     */
    private static final List<BlockPos> COLUMN_OFFSETS = createColumnOffsets();

    public static final int PHASE_TARGETING = 0;
    public static final int PHASE_CHARGING = 1;
    public static final int PHASE_FIRING = 2;
    public static final int PHASE_FADING = 3;

    /**
     * Registered as synced entity data so the public getters return the server's values on clients
     * as well.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
        SynchedEntityData.m_135353_(HeavenfallBeamEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_REMAINING_TICKS =
        SynchedEntityData.m_135353_(HeavenfallBeamEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_MARKER_Y =
        SynchedEntityData.m_135353_(HeavenfallBeamEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Stored as UUIDs so they survive save and reload; they are resolved through the server level
     * whenever needed.
     */
    @Nullable
    private UUID ownerUuid;
    @Nullable
    private UUID commandTargetUuid;
    /**
     * Index into the flattened sequence of column-and-layer positions; it is reset when firing
     * begins and saved, so a reload mid-firing resumes from the same position.
     */
    private int blockDestroyCursor;

    public HeavenfallBeamEntity(EntityType<? extends HeavenfallBeamEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        m_20242_(true);
    }

    @Nullable
    public static HeavenfallBeamEntity spawn(ServerLevel level, LivingEntity target, Killmkill97Entity owner) {
        HeavenfallBeamEntity beam = ModEntities.HEAVENFALL_BEAM.get().m_20615_(level);
        if (beam == null) {
            return null;
        }
        beam.ownerUuid = owner.m_20148_();
        beam.commandTargetUuid = target.m_20148_();
        beam.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        beam.f_19804_.m_135381_(DATA_MARKER_Y, (float) target.m_20186_());
        beam.f_19804_.m_135381_(DATA_PHASE, PHASE_TARGETING);
        beam.f_19804_.m_135381_(DATA_REMAINING_TICKS, TARGETING_TICKS);
        // Null means the level refused to add the beam.
        return level.m_7967_(beam) ? beam : null;
    }

    @Override
    protected void m_8097_() {
        // Registers the synced values with the targeting phase and a full targeting timer; spawn
        // and load then overwrite them.
        f_19804_.m_135372_(DATA_PHASE, PHASE_TARGETING);
        f_19804_.m_135372_(DATA_REMAINING_TICKS, TARGETING_TICKS);
        f_19804_.m_135372_(DATA_MARKER_Y, 0.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // These flags and the zero motion are reapplied every tick on both sides, so the beam
        // stays fixed except where followTarget moves it.
        this.f_19794_ = true;
        this.f_19811_ = true;
        m_20242_(true);
        m_20256_(Vec3.f_82478_);

        // Everything below runs only on the server.
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Killmkill97Entity owner = getOwner();
        // If the owner cannot be resolved or was removed, the beam is discarded at once, whatever
        // its phase.
        if (owner == null || owner.m_213877_()) {
            m_146870_();
            return;
        }

        int phase = getPhase();
        // With a timer of 100, the 100th decrement returns 0 and charging begins on that tick.
        if (phase == PHASE_TARGETING) {
            followTarget(serverLevel);
            if (decrementPhaseTimer() <= 0) {
                beginPhase(PHASE_CHARGING, CHARGE_TICKS);
            }
            return;
        }

        if (phase == PHASE_CHARGING) {
            if (decrementPhaseTimer() <= 0) {
                beginPhase(PHASE_FIRING, FIRING_TICKS);
            }
            return;
        }

        if (phase == PHASE_FIRING) {
            // Damage and block clearing happen before the timer check, so all 80 firing ticks deal
            // damage.
            damageEntities(serverLevel, owner);
            destroyColumnBlocks(serverLevel, owner);
            if (decrementPhaseTimer() <= 0) {
                beginPhase(PHASE_FADING, FADE_TICKS);
            }
            return;
        }

        // Only the fading phase reaches here, since load clamps the phase to 0–3; it counts down
        // and then discards the beam.
        if (decrementPhaseTimer() <= 0) {
            m_146870_();
        }
    }

    private void followTarget(ServerLevel serverLevel) {
        LivingEntity target = getTrackedTarget(serverLevel);
        // If the target is missing or removed, the beam stays where it was and still completes
        // targeting.
        if (target == null || target.m_213877_()) {
            return;
        }
        m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        f_19804_.m_135381_(DATA_MARKER_Y, (float) target.m_20186_());
    }

    /**
     * Hits each entity in the square area that canDamage accepts with DAMAGE_PER_TICK, using a
     * skill damage source credited to the beam and owner. Each hit entity is also set on fire for
     * 5 seconds and passed BURN_TICKS through DeathRayBurn.ignite.
     */
    private void damageEntities(ServerLevel serverLevel, Killmkill97Entity owner) {
        List<LivingEntity> targets = serverLevel.m_6443_(
            LivingEntity.class,
            getDamageArea(),
            target -> canDamage(owner, target)
        );
        for (LivingEntity target : targets) {
            target.m_6469_(
                ModDamageTypes.source(this, ModDamageTypes.SKILL, this, owner),
                DAMAGE_PER_TICK
            );
            target.m_20254_(5);
            DeathRayBurn.ignite(target, BURN_TICKS);
        }
    }

    /**
     * Positions are ordered column by column with dy varying fastest. For example, cursor 26 is
     * column 1 at dy 1, one block above floor(markerY) - 12.
     */
    private void destroyColumnBlocks(ServerLevel serverLevel, Killmkill97Entity owner) {
        int totalBlocks = COLUMN_OFFSETS.size() * TERRAIN_VERTICAL_HEIGHT;
        int remaining = totalBlocks - blockDestroyCursor;
        if (remaining <= 0) {
            return;
        }

        // Ceiling division spreads the work over TERRAIN_DESTRUCTION_TICKS: 7925 positions give
        // 1585 per tick. The cylinder is therefore cleared during the first 5 firing ticks, and
        // later calls return early.
        int destroyedThisTick = Math.max(
            1,
            (totalBlocks + TERRAIN_DESTRUCTION_TICKS - 1) / TERRAIN_DESTRUCTION_TICKS
        );
        // Y is zero because the layer height comes from the marker, not from the beam's own Y.
        BlockPos center = BlockPos.m_274561_(m_20185_(), 0.0D, m_20189_());
        for (int i = 0; i < destroyedThisTick && blockDestroyCursor < totalBlocks; i++) {
            int currentCursor = blockDestroyCursor++;
            int columnIndex = currentCursor / TERRAIN_VERTICAL_HEIGHT;
            int dy = currentCursor % TERRAIN_VERTICAL_HEIGHT;
            BlockPos columnBase = center.m_7918_(
                COLUMN_OFFSETS.get(columnIndex).m_123341_(),
                Mth.m_14143_(getMarkerY()) - TERRAIN_VERTICAL_RADIUS + dy,
                COLUMN_OFFSETS.get(columnIndex).m_123343_()
            );
            // Positions whose chunk is not loaded are skipped but still use up the cursor, so they
            // are never revisited.
            if (!serverLevel.m_46805_(columnBase)) {
                continue;
            }

            BlockState state = serverLevel.m_8055_(columnBase);
            // Air, bedrock and any block with negative destroy speed are left in place.
            if (state.m_60795_() || state.m_60713_(Blocks.f_50752_) || state.m_60800_(serverLevel, columnBase) < 0.0F) {
                continue;
            }
            // Flag 3 updates neighbours and sends the change to clients.
            serverLevel.m_7731_(columnBase, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    private boolean canDamage(Killmkill97Entity owner, LivingEntity target) {
        // Never damages dead entities, the owner, any Killmkill97Entity or any guardian. Beyond
        // those, the commanded target qualifies by UUID, and anything else only if the owner's
        // isValidLockedTarget accepts it.
        if (!target.m_6084_() || target == owner || target instanceof Killmkill97Entity || target instanceof GuardianWitherEntity) {
            return false;
        }
        return commandTargetUuid != null && commandTargetUuid.equals(target.m_20148_())
            || owner.isValidLockedTarget(target);
    }

    private int decrementPhaseTimer() {
        // Clamped at zero so calls after expiry keep returning 0.
        int next = Math.max(0, getRemainingTicks() - 1);
        f_19804_.m_135381_(DATA_REMAINING_TICKS, next);
        return next;
    }

    private void beginPhase(int phase, int ticks) {
        f_19804_.m_135381_(DATA_PHASE, phase);
        f_19804_.m_135381_(DATA_REMAINING_TICKS, ticks);
        // The cursor is reset only on entering firing, so a loaded beam keeps its saved cursor.
        if (phase == PHASE_FIRING) {
            blockDestroyCursor = 0;
        }
    }

    @Nullable
    private Killmkill97Entity getOwner() {
        // Null on clients, and when the UUID resolves to nothing or to something other than a
        // Killmkill97Entity.
        if (ownerUuid == null || !(m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        Entity owner = serverLevel.m_8791_(ownerUuid);
        return owner instanceof Killmkill97Entity bossEntity ? bossEntity : null;
    }

    @Nullable
    private LivingEntity getTrackedTarget(ServerLevel serverLevel) {
        if (commandTargetUuid == null) {
            return null;
        }
        Entity target = serverLevel.m_8791_(commandTargetUuid);
        return target instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    public int getPhase() {
        return f_19804_.m_135370_(DATA_PHASE);
    }

    public int getRemainingTicks() {
        return f_19804_.m_135370_(DATA_REMAINING_TICKS);
    }

    public float getMarkerY() {
        return f_19804_.m_135370_(DATA_MARKER_Y);
    }

    /**
     * 充填段階の進行度を0.0から1.0で返す。
     */
    public float getChargeProgress(float partialTick) {
        // It is 0 before charging and 1 after. During charging, remaining 30 with partialTick 0.5
        // gives (40 - 30 + 0.5) / 40 = 0.2625.
        if (getPhase() < PHASE_CHARGING) {
            return 0.0F;
        }
        if (getPhase() > PHASE_CHARGING) {
            return 1.0F;
        }
        float elapsed = CHARGE_TICKS - getRemainingTicks() + partialTick;
        return Mth.m_14036_(elapsed / CHARGE_TICKS, 0.0F, 1.0F);
    }

    /**
     * 消滅段階でのみ1.0から0.0へ減っていく値を返し、それ以外は1.0を返す。
     */
    public float getFade(float partialTick) {
        if (getPhase() != PHASE_FADING) {
            return 1.0F;
        }
        // For example, remaining 20 with partialTick 0.5 gives 19.5 / 40 = 0.4875.
        return Mth.m_14036_((getRemainingTicks() - partialTick) / FADE_TICKS, 0.0F, 1.0F);
    }

    public double getBeamHeight() {
        // Spans the level's whole build height, independent of the beam's Y.
        return m_9236_().m_151558_() - m_9236_().m_141937_();
    }

    public float getBeamBottomY() {
        // Offset from the beam's Y down to the bottom of the build range; with a minimum of -64
        // and Y 70 it is -134.
        return m_9236_().m_141937_() - (float) m_20186_();
    }

    public float getBeamTopY() {
        return m_9236_().m_151558_() - (float) m_20186_();
    }

    public AABB getDamageArea() {
        // A 20-by-20 square through the full build height, so damage reaches beyond both the
        // circle and the 25 layers that lose blocks.
        return new AABB(
            m_20185_() - RADIUS,
            m_9236_().m_141937_(),
            m_20189_() - RADIUS,
            m_20185_() + RADIUS,
            m_9236_().m_151558_(),
            m_20189_() + RADIUS
        );
    }

    /**
     * Collects every integer offset with dx² + dz² ≤ 100 into an unmodifiable list. The loop
     * bounds are fixed at ±10, so they cover the circle only for a RADIUS of at most 10.
     */
    private static List<BlockPos> createColumnOffsets() {
        List<BlockPos> offsets = new ArrayList<>();
        int radiusSquared = (int) (RADIUS * RADIUS);
        for (int dx = -10; dx <= 10; ++dx) {
            for (int dz = -10; dz <= 10; ++dz) {
                if (dx * dx + dz * dz <= radiusSquared) {
                    offsets.add(new BlockPos(dx, 0, dz));
                }
            }
        }
        return List.copyOf(offsets);
    }

    @Override
    public AABB m_6921_() {
        // Culling uses the whole damage column rather than the entity's own box.
        return getDamageArea();
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is a squared distance, so this allows rendering within 512 blocks.
        return distance < 512.0D * 512.0D;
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
        // UUIDs are written only when set; phase, timer, marker and cursor are always written.
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
        if (commandTargetUuid != null) {
            tag.m_128362_("Target", commandTargetUuid);
        }
        tag.m_128405_("Phase", getPhase());
        tag.m_128405_("RemainingTicks", getRemainingTicks());
        tag.m_128350_("MarkerY", getMarkerY());
        tag.m_128405_("BlockDestroyCursor", blockDestroyCursor);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        commandTargetUuid = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        // Loaded values are clamped. Phase goes to 0–3, the timer to at least 1 so the phase runs
        // at least one more tick, and the cursor to 0–7925.
        f_19804_.m_135381_(DATA_PHASE, Mth.m_14045_(tag.m_128451_("Phase"), PHASE_TARGETING, PHASE_FADING));
        f_19804_.m_135381_(DATA_REMAINING_TICKS, Math.max(1, tag.m_128451_("RemainingTicks")));
        f_19804_.m_135381_(DATA_MARKER_Y, tag.m_128457_("MarkerY"));
        int maxCursor = COLUMN_OFFSETS.size() * TERRAIN_VERTICAL_HEIGHT;
        blockDestroyCursor = Mth.m_14045_(tag.m_128451_("BlockDestroyCursor"), 0, maxCursor);
    }
}
