/*
 * Watches trusted bosses on the server through a UUID-keyed map of WatchState snapshots and brings
 * back a boss that leaves without authorization. track and acceptCommandTeleport create or refresh
 * a snapshot, and onRemovedFromLevel decides whether a departure is allowed. onServerTick runs at
 * the end of each server tick: it pushes live bosses, nudges ones that look stuck, and respawns
 * missing ones from their last snapshot. Teleport and dimension-travel events are cancelled for
 * every boss. All state is static and tied to one server instance, so a different server clears
 * it.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModEntities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;

/**
 * 신뢰된 보스를 추적하며 외부 이동을 막고, 멈춘 보스를 대신 움직이며, 허가 없이 사라진 보스를 다시 생성한다.
 */
public final class Killmkill97Watchdog {
    /**
     * Consecutive watched ticks with the boss's f_19797_ unchanged before fallback movement runs.
     */
    private static final int FROZEN_ENTITY_TICK_THRESHOLD = 2;
    /**
     * Consecutive ticks in which the boss should move yet stays put before fallback movement runs.
     */
    private static final int FROZEN_MOVEMENT_THRESHOLD = 3;
    /**
     * With 2, a boss first seen missing on one tick is queued for respawn on the next.
     */
    private static final int RESPAWN_DELAY_TICKS = 2;
    /**
     * Squared-distance threshold, so a tick with movement under 0.001 blocks counts as standing
     * still.
     */
    private static final double MOVEMENT_EPSILON_SQUARED = 1.0E-6D;

    private static final Map<UUID, WatchState> WATCHED = new HashMap<>();
    /** 신뢰된 보스를 UUID별로 추적한다. */
    private static final Map<UUID, WatchState> SECURED_WATCHED = new HashMap<>();
    /** 추적 상태가 속한 서버. 서버가 바뀌면 추적 상태를 비운다. */
    private static MinecraftServer activeServer;

    private Killmkill97Watchdog() {
    }

    /**
     * 신뢰된 보스의 추적을 시작하거나 스냅숏을 갱신한다.
     *
     * <p>이미 다른 차원에서 추적 중인 보스가 나타나면 그 복제본을 제거한다.</p>
     */
    public static void track(Killmkill97Entity boss) {
        // Untrusted bosses, and bosses already cleared to die or be removed, get no new or
        // refreshed snapshot.
        if (boss.m_9236_().f_46443_
                || !Killmkill97LifecycleGuard.isTrusted(boss)
                || boss.isLegitimateDeathAuthorized()
                || boss.isAdministrativeRemovalAuthorized()) {
            return;
        }
        // Seeing a boss from another server instance wipes all tracking first, so snapshots never
        // span servers.
        if (boss.m_9236_() instanceof ServerLevel serverLevel && activeServer != serverLevel.m_7654_()) {
            SECURED_WATCHED.clear();
            activeServer = serverLevel.m_7654_();
        }
        WatchState state = SECURED_WATCHED.get(boss.m_20148_());
        if (state == null) {
            state = new WatchState(boss);
            SECURED_WATCHED.put(boss.m_20148_(), state);
        } else if (!state.dimension.equals(boss.m_9236_().m_46472_())) {
            boss.removeUnauthorizedDimensionCopy();
            return;
        }
        state.refreshSnapshot(boss);
    }

    /**
     * 명령으로 보스 위치를 바꾼 직후 관측 기준점을 새 위치로 교체한다.
     */
    public static void acceptCommandTeleport(Killmkill97Entity boss) {
        if (boss.m_9236_().f_46443_ || boss.m_213877_()) {
            return;
        }
        // track runs first so that a snapshot exists. The next tick then measures movement from
        // the new position, not from where the boss was before, and the stuck count restarts at
        // zero.
        track(boss);
        WatchState state = SECURED_WATCHED.get(boss.m_20148_());
        if (state != null) {
            state.lastObservedPosition = boss.m_20182_();
            state.frozenMovementTicks = 0;
        }
    }

    public static void onTeleport(EntityTeleportEvent event) {
        // Cancelled for any boss entity, trusted or not.
        if (event.getEntity() instanceof Killmkill97Entity) {
            event.setCanceled(true);
        }
    }

    public static void onDimensionTravel(EntityTravelToDimensionEvent event) {
        if (event.getEntity() instanceof Killmkill97Entity) {
            event.setCanceled(true);
        }
    }

    /**
     * 허가된 사망이 확정된 보스의 추적을 멈춘다.
     */
    public static void allowLegitimateDeath(Killmkill97Entity boss) {
        // Dropping the snapshot means onServerTick can no longer respawn this boss.
        SECURED_WATCHED.remove(boss.m_20148_());
    }

    public static void allowAdministrativeRemoval(Killmkill97Entity boss) {
        SECURED_WATCHED.remove(boss.m_20148_());
    }

    /** 대상과 같은 레벨에서 추적 중인 가장 가까운 원본 보스를 찾는다. 대상 자신은 제외한다. */
    public static Killmkill97Entity findNearest(LivingEntity target) {
        // A target outside a ServerLevel gives a null level and therefore a null result.
        return findNearest(
                target.m_9236_() instanceof ServerLevel serverLevel ? serverLevel : null,
                target.m_20182_(),
                target
        );
    }

    /**
     * 지정한 레벨에서 추적 중인 보스 가운데 주어진 위치에 가장 가까운 원본 보스를 찾는다.
     */
    public static Killmkill97Entity findNearest(ServerLevel level, Vec3 position) {
        return findNearest(level, position, null);
    }

    private static Killmkill97Entity findNearest(ServerLevel level, Vec3 position, Entity excludedEntity) {
        if (level == null) {
            return null;
        }
        Killmkill97Entity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        // Linear scan of all snapshots, skipping collected, removed and duplicate bosses, the
        // excluded entity, other levels, and bosses cleared to die or be removed. On a tie the
        // first boss found is kept, since only a strictly smaller distance replaces it.
        for (WatchState state : SECURED_WATCHED.values()) {
            Killmkill97Entity boss = state.entity.get();
            if (boss == null || boss.m_213877_() || boss.isDuplicate() || boss == excludedEntity
                    || boss.m_9236_() != level
                    || boss.isLegitimateDeathAuthorized() || boss.isAdministrativeRemovalAuthorized()) {
                continue;
            }
            double distance = boss.m_20182_().m_82557_(position);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = boss;
            }
        }
        return nearest;
    }

    /**
     * 추적 중인 모든 보스를 관리자 제거 경로로 제거하고 제거 대상 수를 돌려준다.
     *
     * <p>추적 상태가 다른 서버에 속해 있으면 아무것도 하지 않는다.</p>
     */
    public static int clearAll(MinecraftServer server) {
        // A null activeServer, as before the first tick, still lets the clear run.
        if (activeServer != null && activeServer != server) {
            return 0;
        }
        // Bosses are collected first so SECURED_WATCHED is not iterated while the removals run,
        // since they may update it.
        List<Killmkill97Entity> bosses = new ArrayList<>();
        for (WatchState state : SECURED_WATCHED.values()) {
            Killmkill97Entity boss = state.entity.get();
            if (boss != null && !boss.m_213877_()
                    && !boss.isLegitimateDeathAuthorized() && !boss.isAdministrativeRemovalAuthorized()) {
                bosses.add(boss);
            }
        }
        for (Killmkill97Entity boss : bosses) {
            Killmkill97LifecycleGuard.removeFromCommand(boss);
        }
        // Counts bosses attempted; removeFromCommand reports no result, so a refused removal is
        // still counted.
        return bosses.size();
    }

    /**
     * 허가된 사망, 관리자 제거, 청크 언로드가 아닌 제거를 보안 위반으로 기록한다.
     *
     * <p>위반이면 추적 상태를 남겨 두어 서버 틱에서 다시 생성되게 한다.</p>
     */
    public static void onRemovedFromLevel(Killmkill97Entity boss) {
        // A departure the boss reports as watchdog dimension cleanup is ignored entirely, and its
        // snapshot stays as it was.
        if (boss.isWatchdogDimensionCleanupAuthorized()) {
            return;
        }
        Entity.RemovalReason reason = boss.m_146911_();
        // Unloading with a chunk or a player is a normal departure, so a boss that leaves this way
        // is not respawned.
        boolean normalLifecycleRemoval = reason == Entity.RemovalReason.UNLOADED_TO_CHUNK
                || reason == Entity.RemovalReason.UNLOADED_WITH_PLAYER;
        if (boss.isLegitimateDeathAuthorized()
                || boss.isAdministrativeRemovalAuthorized()
                || normalLifecycleRemoval) {
            SECURED_WATCHED.remove(boss.m_20148_());
            return;
        }
        // Otherwise the snapshot is kept with a cleared reference, so onServerTick treats the boss
        // as missing and respawns it. A boss without a snapshot is only flagged.
        WatchState state = SECURED_WATCHED.get(boss.m_20148_());
        boss.flagSecurityViolation("키림이 의도되지 않은 방식으로 제거 또는 사망 처리됨", null);
        if (state != null) {
            state.entity = new WeakReference<>(null);
            SECURED_WATCHED.put(state.originalUuid, state);
        }
    }

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each server tick is processed once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        // A new server clears stale snapshots and skips the rest of this tick.
        if (activeServer != server) {
            SECURED_WATCHED.clear();
            activeServer = server;
            return;
        }
        // Respawns are queued and run after the loop because respawn writes to SECURED_WATCHED,
        // which would break this iterator.
        List<WatchState> respawns = new ArrayList<>();
        Iterator<Map.Entry<UUID, WatchState>> iterator = SECURED_WATCHED.entrySet().iterator();
        while (iterator.hasNext()) {
            WatchState state = iterator.next().getValue();
            Killmkill97Entity boss = state.entity.get();
            // A boss that is collected, removed, or cleared to die or be removed lands here.
            // Authorized or unloaded departures are dropped, and any other counts toward a
            // respawn.
            if (boss == null || boss.m_213877_()
                    || boss.isLegitimateDeathAuthorized() || boss.isAdministrativeRemovalAuthorized()) {
                if (boss != null) {
                    Entity.RemovalReason reason = boss.m_146911_();
                    boolean normalLifecycleRemoval = reason == Entity.RemovalReason.UNLOADED_TO_CHUNK
                            || reason == Entity.RemovalReason.UNLOADED_WITH_PLAYER;
                    if (boss.isLegitimateDeathAuthorized()
                            || boss.isAdministrativeRemovalAuthorized()
                            || normalLifecycleRemoval) {
                        iterator.remove();
                        continue;
                    }
                }
                // Example: after a boss is killed without authorization, the next tick sets
                // missingTicks to 1 and the one after sets it to 2, when the state is taken out
                // and queued.
                state.missingTicks++;
                if (state.missingTicks >= RESPAWN_DELAY_TICKS) {
                    iterator.remove();
                    respawns.add(state);
                }
                continue;
            }

            // A live boss gets its position enforced and a pulse carrying the server tick count
            // before its activity is measured.
            boss.enforceTrustedPositionFromWatchdog();
            boss.watchdogServerPulse(server.m_129921_());
            state.observeActivity(boss);
            // Either counter reaching its threshold triggers fallback movement, after which the
            // snapshot is refreshed from the boss's new state.
            if (state.frozenEntityTicks >= FROZEN_ENTITY_TICK_THRESHOLD
                    || state.frozenMovementTicks >= FROZEN_MOVEMENT_THRESHOLD) {
                boss.watchdogFallbackMovement(server.m_129921_());
                state.refreshSnapshot(boss);
            }
            // Any tick with the boss present resets the count, so only consecutive misses lead to
            // a respawn.
            state.missingTicks = 0;
        }

        for (WatchState state : respawns) {
            respawn(server, state);
        }
    }

    private static void respawn(MinecraftServer server, WatchState state) {
        // Every failure below puts the state back with missingTicks reset, so the attempt repeats
        // after another RESPAWN_DELAY_TICKS ticks.
        ServerLevel level = server.m_129880_(state.dimension);
        BlockPos position = BlockPos.m_274446_(state.position);
        // Shifting by 4 turns block coordinates into chunk coordinates; for example, x 37 gives
        // chunk 2 and x -1 gives chunk -1. The respawn waits until that chunk is loaded.
        if (level == null || !level.m_7232_(position.m_123341_() >> 4, position.m_123343_() >> 4)) {
            state.missingTicks = 0;
            SECURED_WATCHED.put(state.originalUuid, state);
            return;
        }

        EntityType<? extends Killmkill97Entity> type = state.duplicate
                ? ModEntities.WELSAVEX_DUPLICATE.get()
                : ModEntities.WELSAVEX.get();
        Killmkill97Entity replacement = type.m_20615_(level);
        if (replacement == null) {
            state.missingTicks = 0;
            SECURED_WATCHED.put(state.originalUuid, state);
            return;
        }
        // prepareSpawn accepts this call because this class is in the mod, and it marks the
        // replacement as pending before it joins.
        if (!Killmkill97LifecycleGuard.prepareSpawn(replacement)) {
            state.missingTicks = 0;
            SECURED_WATCHED.put(state.originalUuid, state);
            return;
        }
        replacement.m_7678_(state.position.f_82479_, state.position.f_82480_, state.position.f_82481_, state.yRot, state.xRot);
        // Health and forced invulnerability ticks carry over from the snapshot to the replacement.
        replacement.restoreFromWatchdog(state.validatedHealth, state.forcedInvulnerabilityTicks);
        // If the level refuses the entity, the pending mark is withdrawn so it does not stay in
        // the guard's set. On success the old state is not put back.
        if (!level.m_7967_(replacement)) {
            Killmkill97LifecycleGuard.cancelPreparedSpawn(replacement);
            state.missingTicks = 0;
            SECURED_WATCHED.put(state.originalUuid, state);
        }
    }

    private static final class WatchState {
        /**
         * Final so that the state can be reinserted under the same key after its entity reference
         * is cleared.
         */
        private final UUID originalUuid;
        /**
         * Weak, so tracking does not keep a boss in memory; a null referent is treated as missing.
         */
        private WeakReference<Killmkill97Entity> entity;
        private ResourceKey<Level> dimension;
        /**
         * position is the trusted position used for respawn, while lastObservedPosition is the
         * actual position used only for movement checks.
         */
        private Vec3 position;
        private Vec3 lastObservedPosition;
        private float yRot;
        private float xRot;
        private float validatedHealth;
        private int forcedInvulnerabilityTicks;
        private boolean duplicate;
        private int lastObservedEntityTick;
        private int frozenEntityTicks;
        private int frozenMovementTicks;
        private int missingTicks;

        private WatchState(Killmkill97Entity boss) {
            this.originalUuid = boss.m_20148_();
            this.entity = new WeakReference<>(boss);
            this.dimension = boss.m_9236_().m_46472_();
            this.position = boss.getTrustedPositionForWatchdog();
            this.lastObservedPosition = boss.m_20182_();
            this.yRot = boss.m_146908_();
            this.xRot = boss.m_146909_();
            this.validatedHealth = boss.getValidatedHealthForWatchdog();
            this.forcedInvulnerabilityTicks = boss.getForcedInvulnerabilityTicksForWatchdog();
            this.duplicate = boss.isDuplicate();
            this.lastObservedEntityTick = boss.f_19797_;
        }

        /**
         * Updates only what respawn needs; the activity baselines and counters are changed by
         * observeActivity and acceptCommandTeleport.
         */
        private void refreshSnapshot(Killmkill97Entity boss) {
            this.entity = new WeakReference<>(boss);
            this.dimension = boss.m_9236_().m_46472_();
            this.position = boss.getTrustedPositionForWatchdog();
            this.yRot = boss.m_146908_();
            this.xRot = boss.m_146909_();
            this.validatedHealth = boss.getValidatedHealthForWatchdog();
            this.forcedInvulnerabilityTicks = boss.getForcedInvulnerabilityTicksForWatchdog();
            this.duplicate = boss.isDuplicate();
        }

        /**
         * 보스의 틱 카운터가 멈췄거나, 움직여야 할 때 위치가 바뀌지 않은 틱 수를 센다.
         */
        private void observeActivity(Killmkill97Entity boss) {
            // Example: once lastObservedEntityTick is 100, two more server ticks at 100 make
            // frozenEntityTicks 1 and then 2, which reaches the threshold.
            if (boss.f_19797_ == lastObservedEntityTick) {
                frozenEntityTicks++;
            } else {
                frozenEntityTicks = 0;
                lastObservedEntityTick = boss.f_19797_;
            }

            boolean shouldBeMoving = boss.shouldWatchdogBeMoving();
            // Movement is measured against the previous tick's position, so only stillness on
            // consecutive ticks counts; a boss that need not move resets the count.
            if (shouldBeMoving && boss.m_20182_().m_82557_(lastObservedPosition) <= MOVEMENT_EPSILON_SQUARED) {
                frozenMovementTicks++;
            } else {
                frozenMovementTicks = 0;
            }
            // The baseline and snapshot are updated on every observed tick, whether the boss is
            // stuck or not.
            lastObservedPosition = boss.m_20182_();
            refreshSnapshot(boss);
        }
    }
}
