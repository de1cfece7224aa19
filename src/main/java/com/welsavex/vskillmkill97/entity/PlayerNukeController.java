/*
 * Runs a charged, player-centred blast, at most one per caster and level, driven from the server
 * tick. startCharge records a Cast and starts the cooldown. On each END tick the cast follows its
 * caster while chargeTicks counts down. Detonation then snapshots the entities in a 48-block
 * sphere; later ticks hit them in batches of 1,024 and, for destructive casts, empty the sphere's
 * blocks over five ticks, then scatter residue on its outer shell once. A cast is dropped when
 * both cursors reach their ends or when its caster no longer resolves to a live ServerPlayer in
 * that level; cooldowns are absolute game-time stamps in persistent data, pushed to the client on
 * start and on login.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.item.ButtonOfAnnihilationItem;
import com.welsavex.vskillmkill97.network.ButtonOfAnnihilationCooldownPayload;
import com.welsavex.vskillmkill97.network.ModPayloads;
import com.welsavex.vskillmkill97.network.PlayerNukeFlashPayload;
import com.welsavex.vskillmkill97.network.PlayerStatusTintSync;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class PlayerNukeController {
    public static final int RADIUS = 48;

    private static final int RADIUS_SQUARED = RADIUS * RADIUS;
    private static final int SIDE_LENGTH = RADIUS * 2 + 1;
    /**
     * 97 cells per side gives 97^3 = 912,673 candidate offsets, one per block of the bounding
     * cube.
     */
    private static final int CANDIDATE_COUNT = SIDE_LENGTH * SIDE_LENGTH * SIDE_LENGTH;
    /**
     * 524,287 leaves remainder 2 when divided by 97, so it shares no factor with 97^3. As a
     * result, cursor * stride mod CANDIDATE_COUNT visits every candidate exactly once as the
     * cursor runs from 0 to the end.
     */
    private static final int CANDIDATE_STRIDE = 524_287;
    private static final int DESTRUCTION_TICKS = 5;
    /**
     * Rounds up: (912,673 + 4) / 5 = 182,535, and 5 * 182,535 >= 912,673, so the whole cube is
     * covered in DESTRUCTION_TICKS ticks.
     */
    private static final int CANDIDATES_PER_TICK =
            (CANDIDATE_COUNT + DESTRUCTION_TICKS - 1) / DESTRUCTION_TICKS;
    private static final int ENTITIES_PER_TICK = 1_024;
    private static final float DAMAGE = 1_000_000.0F;
    private static final int LAVA_CHANCE_PERCENT = 8;
    private static final int MAGMA_CHANCE_PERCENT = 6;
    private static final String CLUSTER_COOLDOWN_TAG = "Vskillmkill97ButtonClusterCooldown";
    private static final String NUKE_COOLDOWN_TAG = "Vskillmkill97ButtonNukeCooldown";

    /**
     * Held only in memory and keyed by level identity; each inner map holds at most one Cast per
     * caster UUID.
     */
    private static final Map<ServerLevel, Map<UUID, Cast>> CASTS = new IdentityHashMap<>();

    private PlayerNukeController() {
    }

    /**
     * Returns false without changing anything when the caster already has a cast in this level, or
     * when the nuke cooldown stamp is still ahead of the game time. The cooldown begins at charge
     * start, not at detonation.
     */
    public static boolean startCharge(ServerPlayer caster, boolean destructive) {
        ServerLevel level = caster.m_284548_();
        Map<UUID, Cast> casts = CASTS.computeIfAbsent(level, ignored -> new HashMap<>());
        if (casts.containsKey(caster.m_20148_()) || !isCooldownReady(caster, NUKE_COOLDOWN_TAG)) {
            return false;
        }

        Vec3 center = caster.m_20182_().m_82520_(0.0D, caster.m_20206_() * 0.5D, 0.0D);
        Cast cast = new Cast(caster.m_20148_(), center, destructive);
        casts.put(caster.m_20148_(), cast);
        startCooldown(caster, NUKE_COOLDOWN_TAG, ButtonOfAnnihilationItem.NUKE_COOLDOWN_TICKS);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12376_,
                SoundSource.PLAYERS, 2.0F, 0.7F);
        PlayerStatusTintSync.sync(caster);
        return true;
    }

    public static boolean isClusterCooldownReady(ServerPlayer player) {
        return isCooldownReady(player, CLUSTER_COOLDOWN_TAG);
    }

    public static void startClusterCooldown(ServerPlayer player) {
        startCooldown(player, CLUSTER_COOLDOWN_TAG, ButtonOfAnnihilationItem.CLUSTER_COOLDOWN_TICKS);
    }

    /**
     * Rises from 0 toward 1 as chargeTicks falls, measured against a fixed 200: for example, 50
     * ticks left gives 1 - 50/200 = 0.75, and values above 200 clamp to 0. No cast, or a detonated
     * one, yields 0.
     */
    public static float getChargeProgress(ServerPlayer player) {
        Map<UUID, Cast> casts = CASTS.get(player.m_284548_());
        if (casts == null) {
            return 0.0F;
        }
        Cast cast = casts.get(player.m_20148_());
        if (cast == null || cast.detonated) {
            return 0.0F;
        }
        return Math.max(0.0F, Math.min(1.0F, 1.0F - cast.chargeTicks / 200.0F));
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncCooldowns(player);
        }
    }

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase does work. The level keys are copied first because an emptied level
        // is removed from CASTS inside this loop.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        for (ServerLevel level : new ArrayList<>(CASTS.keySet())) {
            Map<UUID, Cast> casts = CASTS.get(level);
            if (casts == null) {
                continue;
            }

            Iterator<Cast> iterator = casts.values().iterator();
            while (iterator.hasNext()) {
                Cast cast = iterator.next();
                Entity casterEntity = level.m_8791_(cast.casterUuid);
                // The cast is dropped when its UUID no longer resolves to a ServerPlayer, when
                // that player is m_213877_, or when it is in another level. This check also runs
                // mid-detonation and leaves any unprocessed blocks and entities untouched.
                if (!(casterEntity instanceof ServerPlayer caster)
                        || casterEntity.m_213877_()
                        || caster.m_284548_() != level) {
                    iterator.remove();
                    if (casterEntity instanceof ServerPlayer player) {
                        PlayerStatusTintSync.sync(player);
                    }
                    continue;
                }

                if (!cast.detonated) {
                    // While charging, the centre and block origin follow the caster. They stop
                    // updating once detonated is set, which fixes the sphere for all later
                    // erasing.
                    cast.center = caster.m_20182_().m_82520_(0.0D, caster.m_20206_() * 0.5D, 0.0D);
                    cast.blockOrigin = BlockPos.m_274446_(cast.center);
                    // Particles appear only on even counts, so on every other charging tick.
                    if ((cast.chargeTicks & 1) == 0) {
                        level.m_8767_(ParticleTypes.f_123790_, caster.m_20185_(),
                                caster.m_20186_() + caster.m_20206_() * 0.5D, caster.m_20189_(),
                                5, 0.35D, 0.6D, 0.35D, 0.01D);
                    }
                    cast.chargeTicks--;
                    if (cast.chargeTicks <= 0) {
                        // Detonation happens on the tick that chargeTicks reaches zero, but the
                        // continue below delays the first damage and erase batch until the next
                        // tick.
                        beginDetonation(level, cast);
                    }
                    PlayerStatusTintSync.sync(caster);
                    continue;
                }

                damageEntities(level, cast);
                if (cast.destructive) {
                    eraseBlocks(level, cast);
                } else {
                    // Non-destructive casts skip erasing by jumping the block cursor to the end,
                    // so the finish check then depends on the entity batches alone.
                    cast.blockCursor = CANDIDATE_COUNT;
                }
                // Residue waits until the whole cube has been erased, and the flag limits it to a
                // single pass.
                if (cast.destructive && cast.blockCursor >= CANDIDATE_COUNT
                        && !cast.surfaceResiduePlaced) {
                    placeSurfaceResidue(level, cast);
                }
                spawnParticles(level, cast);

                if (cast.blockCursor >= CANDIDATE_COUNT
                        && cast.entityCursor >= cast.entityUuids.size()) {
                    // Removal goes through the iterator so the live values view is not invalidated
                    // mid-loop.
                    iterator.remove();
                    PlayerStatusTintSync.sync(caster);
                }
            }

            if (casts.isEmpty()) {
                CASTS.remove(level);
            }
        }
    }

    private static boolean isCooldownReady(ServerPlayer player, String cooldownTag) {
        // A stamp at or before the current time counts as ready, and it is deleted so it does not
        // linger.
        long remaining = player.getPersistentData().m_128454_(cooldownTag)
                - player.m_284548_().m_46467_();
        if (remaining <= 0L) {
            player.getPersistentData().m_128473_(cooldownTag);
            return true;
        }
        return false;
    }

    private static int getCooldownRemaining(ServerPlayer player, String cooldownTag) {
        // Clamped at zero before narrowing to int, so an expired stamp is sent as 0.
        return (int) Math.max(0L, player.getPersistentData().m_128454_(cooldownTag)
                - player.m_284548_().m_46467_());
    }

    private static void startCooldown(ServerPlayer player, String cooldownTag, int durationTicks) {
        player.getPersistentData().m_128356_(cooldownTag,
                player.m_284548_().m_46467_() + durationTicks);
        syncCooldowns(player);
    }

    private static void syncCooldowns(ServerPlayer player) {
        ModPayloads.sendToPlayer(player, new ButtonOfAnnihilationCooldownPayload(
                getCooldownRemaining(player, NUKE_COOLDOWN_TAG),
                getCooldownRemaining(player, CLUSTER_COOLDOWN_TAG)));
    }

    private static void beginDetonation(ServerLevel level, Cast cast) {
        cast.detonated = true;
        // Entities are snapshotted once, here, so anything that enters the sphere later is never
        // hit.
        captureEntities(level, cast);
        sendNukeFlash(level, cast.center);
        level.m_6263_(null, cast.center.f_82479_, cast.center.f_82480_, cast.center.f_82481_,
                SoundEvents.f_11913_, SoundSource.PLAYERS, 8.0F, 0.55F);
        level.m_8767_(ParticleTypes.f_123747_,
                cast.center.f_82479_, cast.center.f_82480_, cast.center.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    private static void sendNukeFlash(ServerLevel level, Vec3 center) {
        // The flash reaches four times the blast radius, 192 blocks, which is compared as 36,864
        // squared.
        double radius = RADIUS * 4.0D;
        double maximumDistanceSquared = radius * radius;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20182_().m_82557_(center) <= maximumDistanceSquared) {
                ModPayloads.sendToPlayer(player, new PlayerNukeFlashPayload(100));
            }
        }
    }

    private static void captureEntities(ServerLevel level, Cast cast) {
        // The box is grown by RADIUS on each side and then cut to the sphere by the
        // squared-distance filter; the caster is excluded.
        AABB area = new AABB(cast.center, cast.center).m_82400_(RADIUS);
        for (Entity entity : level.m_6249_(null, area, candidate ->
                !candidate.m_20148_().equals(cast.casterUuid)
                        && !candidate.m_213877_()
                        && candidate.m_20182_().m_82557_(cast.center) <= RADIUS_SQUARED)) {
            cast.entityUuids.add(entity.m_20148_());
        }
    }

    private static void damageEntities(ServerLevel level, Cast cast) {
        // Handles at most 1,024 snapshot entries per tick. The cursor advances even past skipped
        // entries, so it reaches entityUuids.size() after ceil(size / 1,024) ticks.
        int last = Math.min(cast.entityUuids.size(), cast.entityCursor + ENTITIES_PER_TICK);
        Entity owner = level.m_8791_(cast.casterUuid);
        while (cast.entityCursor < last) {
            // Each UUID is resolved again at this point, so entities that are gone since the
            // snapshot are skipped.
            Entity entity = level.m_8791_(cast.entityUuids.get(cast.entityCursor++));
            if (entity == null || entity.m_213877_() || entity.m_20148_().equals(cast.casterUuid)) {
                continue;
            }
            if (entity instanceof LivingEntity livingEntity) {
                // While the owner still resolves, the damage is attributed to it; otherwise the
                // source is built from the victim alone.
                DamageSource source = owner == null
                        ? ModDamageTypes.source(livingEntity, ModDamageTypes.NUKE)
                        : ModDamageTypes.source(owner, ModDamageTypes.NUKE, owner, owner);
                NukeRadiation.irradiate(livingEntity);
                livingEntity.m_6469_(source, DAMAGE);
            } else if (cast.destructive && !DeviumItemProtection.isProtectedDevium(entity)) {
                entity.m_146870_();
            }
        }
    }

    private static void eraseBlocks(ServerLevel level, Cast cast) {
        int last = Math.min(CANDIDATE_COUNT, cast.blockCursor + CANDIDATES_PER_TICK);
        while (cast.blockCursor < last) {
            // Walk the cube in a scattered order so each tick erases blocks spread across the whole sphere.
            int candidateIndex = (int) ((long) cast.blockCursor++ * CANDIDATE_STRIDE % CANDIDATE_COUNT);
            // The index decodes with x varying fastest, then z, then y, each shifted by -48. For
            // example, cursor 1 gives index 524,287; 524,287 % 97 = 2, so x = -46; 5,405 % 97 =
            // 70, so z = 22; 5,405 / 97 = 55, so y = 7. The distance squared is 2,116 + 49 + 484 =
            // 2,649, which exceeds 2,304, so that cell is skipped.
            int offsetX = candidateIndex % SIDE_LENGTH - RADIUS;
            candidateIndex /= SIDE_LENGTH;
            int offsetZ = candidateIndex % SIDE_LENGTH - RADIUS;
            int offsetY = candidateIndex / SIDE_LENGTH - RADIUS;
            int distanceSquared = offsetX * offsetX + offsetY * offsetY + offsetZ * offsetZ;
            if (distanceSquared > RADIUS_SQUARED) {
                continue;
            }

            BlockPos candidate = cast.blockOrigin.m_7918_(offsetX, offsetY, offsetZ);
            // Positions that fail the m_151562_ height test or the m_46805_ test are skipped
            // before their state is read.
            if (level.m_151562_(candidate.m_123342_()) || !level.m_46805_(candidate)) {
                continue;
            }

            BlockState state = level.m_8055_(candidate);
            // States passing m_60795_, and Blocks.f_50752_, are left in place.
            if (!state.m_60795_() && !state.m_60713_(Blocks.f_50752_)) {
                int innerRadiusSquared = (RADIUS - 1) * (RADIUS - 1);
                // Cells with a distance squared above 2,209 (47^2) and up to 2,304 form the
                // one-block outer shell recorded for residue.
                if (distanceSquared > innerRadiusSquared) {
                    cast.destroyedSurfaceBlocks.add(candidate.m_121878_());
                }
                level.m_7731_(candidate, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    private static void placeSurfaceResidue(ServerLevel level, Cast cast) {
        // Each recorded shell position is rolled once. Residue is placed only where the cell still
        // passes m_60795_, so anything placed there since erasure is kept.
        for (long blockPosition : cast.destroyedSurfaceBlocks) {
            BlockPos candidate = BlockPos.m_122022_(blockPosition);
            if (level.m_151562_(candidate.m_123342_())
                    || !level.m_46805_(candidate)
                    || !level.m_8055_(candidate).m_60795_()) {
                continue;
            }

            // A roll of 0–7 places f_49991_ (8%), 8–13 places f_50450_ (6%), and 14–99 places
            // nothing (86%).
            int roll = level.f_46441_.m_188503_(100);
            BlockState residue = roll < LAVA_CHANCE_PERCENT
                    ? Blocks.f_49991_.m_49966_()
                    : roll < LAVA_CHANCE_PERCENT + MAGMA_CHANCE_PERCENT
                    ? Blocks.f_50450_.m_49966_()
                    : null;
            if (residue != null) {
                level.m_7731_(candidate, residue, 3);
            }
        }
        cast.surfaceResiduePlaced = true;
    }

    private static void spawnParticles(ServerLevel level, Cast cast) {
        // The check uses blockCursor, which for destructive casts moves 182,535 per tick. Once the
        // cursor reaches the end, as it does at once for non-destructive casts, every tick spawns.
        if (cast.blockCursor < CANDIDATE_COUNT && cast.blockCursor % 5 != 0) {
            return;
        }

        Vec3 position = cast.center.m_82520_(
                (level.f_46441_.m_188500_() - 0.5D) * RADIUS * 2.0D,
                (level.f_46441_.m_188500_() - 0.5D) * RADIUS * 2.0D,
                (level.f_46441_.m_188500_() - 0.5D) * RADIUS * 2.0D);
        // The point is drawn from the 96-block cube and dropped when it falls outside the sphere,
        // so about π/6 ≈ 52% of attempts spawn particles.
        if (position.m_82557_(cast.center) > RADIUS_SQUARED) {
            return;
        }

        level.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_,
                6, 1.2D, 1.2D, 1.2D, 0.04D);
        level.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_, position.f_82481_,
                5, 1.6D, 1.6D, 1.6D, 0.03D);
    }

    /**
     * Mutable per-cast state owned by the tick loop; the two cursors record how far the batched
     * work has progressed between ticks.
     */
    private static final class Cast {
        private final UUID casterUuid;
        private final boolean destructive;
        private Vec3 center;
        private BlockPos blockOrigin;
        private final List<UUID> entityUuids = new ArrayList<>();
        /**
         * Holds packed positions from m_121878_; being a set, each shell cell is rolled only once.
         */
        private final Set<Long> destroyedSurfaceBlocks = new HashSet<>();
        private int entityCursor;
        private int blockCursor;
        /**
         * Decremented once per charging tick; detonation starts when it reaches zero or below.
         */
        private int chargeTicks = ButtonOfAnnihilationItem.NUKE_CHARGE_TICKS;
        private boolean surfaceResiduePlaced;
        private boolean detonated;

        private Cast(UUID casterUuid, Vec3 center, boolean destructive) {
            this.casterUuid = casterUuid;
            this.destructive = destructive;
            this.center = center;
            this.blockOrigin = BlockPos.m_274446_(center);
        }
    }
}
