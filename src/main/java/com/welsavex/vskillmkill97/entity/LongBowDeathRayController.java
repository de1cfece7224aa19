/*
 * Runs a player's long-bow death ray as a server-side cast tracked per level. start checks and
 * stores a persisted cooldown, records a Cast and fires at once. onServerTick then advances every
 * active cast until its 60 ticks run out or the caster leaves. The first shot fixes the origin and
 * direction, so every later tick damages living entities near the same 256-block segment and,
 * every fourth tick, melts the next batch of terrain samples along it. The remaining cooldown is
 * sent to the client on start and on login.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.network.LongBowDeathRayCooldownPayload;
import com.welsavex.vskillmkill97.network.ModPayloads;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class LongBowDeathRayController {
    public static final int CHARGE_TICKS = 100;
    public static final int FIRE_TICKS = 60;
    public static final int COOLDOWN_TICKS = 1_200;

    private static final String COOLDOWN_EXPIRES_AT_TAG = "Vskillmkill97LongBowDeathRayCooldownExpiresAt";
    private static final double RANGE = 256.0;
    private static final double HIT_RADIUS = 1.1;
    private static final float DAMAGE = 3_200.0f;
    private static final int TERRAIN_INTERVAL_TICKS = 4;
    private static final int TERRAIN_RADIUS = 4;
    private static final double TERRAIN_SAMPLE_SPACING = 1.5;
    private static final int TERRAIN_SAMPLES_PER_PULSE = 12;
    /**
     * Keyed by level identity, then by caster UUID, so a player has at most one cast per level;
     * per-level maps that become empty are dropped in onServerTick.
     */
    private static final Map<ServerLevel, Map<UUID, Cast>> CASTS = new IdentityHashMap<>();

    private LongBowDeathRayController() {
    }

    public static boolean isCooldownReady(ServerPlayer player) {
        return getCooldownRemaining(player) <= 0;
    }

    /**
     * Fails if the cooldown has not expired or the player already has a cast in this level. On
     * success the expiry is stored as current game time plus 1200 and sent before the first shot,
     * so the cooldown stands even if the cast ends early.
     */
    public static boolean start(ServerPlayer player) {
        if (!isCooldownReady(player)) {
            return false;
        }

        ServerLevel level = player.m_284548_();
        Map<UUID, Cast> casts = CASTS.computeIfAbsent(level, ignored -> new HashMap<>());
        if (casts.containsKey(player.m_20148_())) {
            return false;
        }

        Cast cast = new Cast(player.m_20148_(), FIRE_TICKS);
        casts.put(player.m_20148_(), cast);
        player.getPersistentData().m_128356_(COOLDOWN_EXPIRES_AT_TAG, level.m_46467_() + COOLDOWN_TICKS);
        syncCooldown(player);
        // The first shot happens here rather than in the tick handler, so damage and the first
        // terrain batch land on the tick the cast starts.
        fire(level, player, cast);
        return true;
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncCooldown(player);
        }
    }

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Iterates over a copy of the keys because empty levels are removed from CASTS inside the
        // loop.
        for (ServerLevel level : new ArrayList<>(CASTS.keySet())) {
            Map<UUID, Cast> casts = CASTS.get(level);
            if (casts == null) {
                continue;
            }

            Iterator<Cast> iterator = casts.values().iterator();
            while (iterator.hasNext()) {
                Cast cast = iterator.next();
                ServerPlayer caster = level.m_7654_().m_6846_().m_11259_(cast.casterUuid);
                // A cast ends for good when its caster is offline, in another level or removed.
                if (caster == null || caster.m_284548_() != level || caster.m_213877_()) {
                    iterator.remove();
                    continue;
                }

                // tickFiring runs before the decrement, so it sees remainingTicks 60 down to 1: 60
                // ticks after the initial shot, 61 damage passes in all.
                tickFiring(level, caster, cast);
                cast.remainingTicks--;
                if (cast.remainingTicks <= 0) {
                    iterator.remove();
                }
            }

            if (casts.isEmpty()) {
                CASTS.remove(level);
            }
        }
    }

    private static void fire(ServerLevel level, ServerPlayer caster, Cast cast) {
        cast.origin = caster.m_146892_();
        Vec3 look = caster.m_20154_();
        // A near-zero look vector falls back to +X. origin and direction are not updated again, so
        // the ray does not follow the caster's aim.
        cast.direction = look.m_82556_() > 1.0E-6 ? look.m_82541_() : new Vec3(1.0, 0.0, 0.0);
        LaserBeamEntity.spawnDeathRay(level, cast.origin, cast.direction, RANGE, 40, 20);
        applyDamage(level, caster, cast);
        meltTerrain(level, caster, cast);
    }

    private static void tickFiring(ServerLevel level, ServerPlayer caster, Cast cast) {
        applyDamage(level, caster, cast);
        // Melts when the elapsed count is a multiple of 4, at remainingTicks 60, 56, ..., 4:
        // fifteen pulses on top of the one in fire.
        if (((FIRE_TICKS - cast.remainingTicks) % TERRAIN_INTERVAL_TICKS) == 0) {
            meltTerrain(level, caster, cast);
        }
    }

    private static void applyDamage(ServerLevel level, ServerPlayer caster, Cast cast) {
        Vec3 end = cast.origin.m_82549_(cast.direction.m_82490_(RANGE));
        AABB search = new AABB(cast.origin, end).m_82400_(HIT_RADIUS);
        double radiusSq = HIT_RADIUS * HIT_RADIUS;
        DamageSource source = ModDamageTypes.source(caster, ModDamageTypes.SKILL, caster, caster);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, search,
                candidate -> candidate != caster && !candidate.m_213877_() && candidate.m_6084_())) {
            // Distance is measured from the centre of each target's box, so a large target is hit
            // only when its centre lies within 1.1 blocks of the ray.
            if (distanceToSegmentSqr(target.m_20191_().m_82399_(), cast.origin, end) <= radiusSq) {
                // Each hit entity takes DAMAGE on every tick of the cast, is set alight and is
                // passed to DeathRayBurn.
                target.m_6469_(source, DAMAGE);
                target.m_20254_(Mth.m_14167_(10.0f));
                DeathRayBurn.ignite(target);
            }
        }
    }

    // Processes the next batch of sample points along the ray: blocks at the core become lava, the rest are destroyed
    private static void meltTerrain(ServerLevel level, ServerPlayer caster, Cast cast) {
        // Deduplicates positions within one pulse, since neighbouring spheres 1.5 apart with
        // radius 4 overlap heavily.
        Set<Long> processed = new HashSet<>();
        // ceil(256 / 1.5) = 171, and indices run up to 171 inclusive, giving 172 sample points; at
        // 12 per pulse, the 15th pulse (cursor 168) reaches the end, and the 16th finds first past
        // last and does nothing.
        int samples = Mth.m_14165_(RANGE / TERRAIN_SAMPLE_SPACING);
        int first = cast.terrainSampleCursor;
        int last = Math.min(samples, first + TERRAIN_SAMPLES_PER_PULSE - 1);
        int radiusSq = TERRAIN_RADIUS * TERRAIN_RADIUS;
        for (int sample = first; sample <= last; sample++) {
            BlockPos center = sampleCenter(cast, sample);
            for (int x = -TERRAIN_RADIUS; x <= TERRAIN_RADIUS; x++) {
                for (int y = -TERRAIN_RADIUS; y <= TERRAIN_RADIUS; y++) {
                    for (int z = -TERRAIN_RADIUS; z <= TERRAIN_RADIUS; z++) {
                        int distanceSq = x * x + y * y + z * z;
                        if (distanceSq > radiusSq) {
                            continue;
                        }
                        BlockPos position = center.m_7918_(x, y, z);
                        // Positions in unloaded chunks are skipped.
                        if (!processed.add(position.m_121878_()) || !level.m_46805_(position)) {
                            continue;
                        }
                        BlockState state = level.m_8055_(position);
                        // Air, unbreakable blocks (negative destroy speed) and existing lava are
                        // left as they are; the lava check also keeps cores placed by earlier
                        // samples from being destroyed.
                        if (state.m_60795_()
                                || state.m_60800_(level, position) < 0.0f
                                || state.m_60713_(Blocks.f_49991_)) {
                            continue;
                        }
                        // A sample's core is its centre plus its 6 face neighbours, 7 blocks in all; the
                        // rest of the radius-4 sphere is destroyed.
                        if (isCore(cast, sample, position)) {
                            level.m_7731_(position, Blocks.f_49991_.m_49966_(), 3);
                        } else {
                            // Non-core blocks are destroyed without drops, with the caster as the
                            // breaking entity.
                            level.m_46953_(position, false, caster);
                        }
                    }
                }
            }
        }
        cast.terrainSampleCursor = last + 1;
    }

    private static BlockPos sampleCenter(Cast cast, int sample) {
        // Each index adds 1.5 blocks, capped at RANGE: index 171 would be 256.5 and is pulled back
        // to 256, the ray's end.
        return BlockPos.m_274446_(cast.origin.m_82549_(cast.direction.m_82490_(Math.min(RANGE, sample * TERRAIN_SAMPLE_SPACING))));
    }

    // A sphere reaches the cores of at most the next four samples, rounding to blocks included, so
    // those become lava here rather than being destroyed before their own sample comes.
    private static boolean isCore(Cast cast, int sample, BlockPos position) {
        for (int ahead = sample; ahead <= sample + 4; ahead++) {
            // Squared distance between block centres of 1 or less holds only for the same block or
            // a face neighbour, since diagonal neighbours are at 2 or more.
            if (Vec3.m_82512_(position).m_82557_(Vec3.m_82512_(sampleCenter(cast, ahead))) <= 1.0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Projects the point onto the segment, clamps to its ends and returns the squared distance;
     * start (0,0,0), end (10,0,0) and point (4,3,0) give progress 0.4, closest point (4,0,0) and
     * 9.
     */
    private static double distanceToSegmentSqr(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 segment = end.m_82546_(start);
        double lengthSq = segment.m_82556_();
        if (lengthSq <= 1.0E-7) {
            return point.m_82557_(start);
        }
        double progress = Mth.m_14008_(point.m_82546_(start).m_82526_(segment) / lengthSq, 0.0, 1.0);
        return point.m_82557_(start.m_82549_(segment.m_82490_(progress)));
    }

    private static int getCooldownRemaining(ServerPlayer player) {
        // A missing tag reads as 0, which counts as no cooldown.
        long expiresAt = player.getPersistentData().m_128454_(COOLDOWN_EXPIRES_AT_TAG);
        long remaining = expiresAt - player.m_9236_().m_46467_();
        if (remaining <= 0L) {
            if (expiresAt != 0L) {
                player.getPersistentData().m_128473_(COOLDOWN_EXPIRES_AT_TAG);
            }
            return 0;
        }
        // Capped at Integer.MAX_VALUE before narrowing to int.
        return (int) Math.min(Integer.MAX_VALUE, remaining);
    }

    private static void syncCooldown(ServerPlayer player) {
        ModPayloads.sendToPlayer(player, new LongBowDeathRayCooldownPayload(getCooldownRemaining(player)));
    }

    /**
     * Mutable state of one cast, held in CASTS: remainingTicks counts down in onServerTick,
     * terrainSampleCursor is the next sample index for meltTerrain, and origin and direction stay
     * zero until fire sets them.
     */
    private static final class Cast {
        private final UUID casterUuid;
        private int remainingTicks;
        private int terrainSampleCursor;
        private Vec3 origin = Vec3.f_82478_;
        private Vec3 direction = Vec3.f_82478_;

        private Cast(UUID casterUuid, int remainingTicks) {
            this.casterUuid = casterUuid;
            this.remainingTicks = remainingTicks;
        }
    }
}
