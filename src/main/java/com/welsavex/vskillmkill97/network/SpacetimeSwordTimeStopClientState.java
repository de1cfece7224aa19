/*
 * Tracks up to two time-stop effects on the client, one world stop and one space slash, each built
 * from a SpacetimeSwordTimeStopPayload. apply replaces or clears a slot according to the payload's
 * mode and active flag, tick advances each live slot's elapsed count, and the queries derive
 * freeze and visual decisions from the stored phase, center and caster. An effect counts as
 * stopping time only in PHASE_ACTIVE; in other phases the slot stays set so its visuals can still
 * run.
 */
package com.welsavex.vskillmkill97.network;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SpacetimeSwordTimeStopClientState {
    /**
     * Half the edge of the cube around the space-slash center, so the area is 16 blocks wide on
     * each axis.
     */
    private static final double SPACE_SLASH_HALF_SIZE = 8.0D;
    /**
     * Number of ticks over which the world gray strength rises from 0 to full.
     */
    private static final int WORLD_GRAY_FADE_TICKS = 47;

    @Nullable
    private static TimeStopState worldStop;
    @Nullable
    private static TimeStopState spaceSlash;

    private SpacetimeSwordTimeStopClientState() {
    }

    /**
     * A payload whose mode is neither MODE_WORLD nor MODE_SPACE_SLASH is ignored; an inactive one
     * clears its slot, and an active one starts a fresh state with elapsedTicks back at 0, even if
     * that effect was already running.
     */
    public static void apply(SpacetimeSwordTimeStopPayload payload) {
        if (payload.mode() == SpacetimeSwordTimeStopPayload.MODE_WORLD) {
            worldStop = payload.active() ? TimeStopState.from(payload) : null;
        } else if (payload.mode() == SpacetimeSwordTimeStopPayload.MODE_SPACE_SLASH) {
            spaceSlash = payload.active() ? TimeStopState.from(payload) : null;
        }
    }

    public static void tick() {
        if (worldStop != null) {
            // Elapsed ticks count from when the current state was created and feed
            // getWorldGrayStrength and the elapsed-tick getters.
            worldStop.elapsedTicks++;
        }
        if (spaceSlash != null) {
            spaceSlash.elapsedTicks++;
        }
    }

    public static boolean isWorldTimeStopActive() {
        return worldStop != null && worldStop.phase == SpacetimeSwordTimeStopPayload.PHASE_ACTIVE;
    }

    public static boolean isWorldTimeStopOwner(Entity entity) {
        // The caster is matched by UUID, and only while the world stop is in its active phase.
        return isWorldTimeStopActive() && worldStop.casterUuid.equals(entity.m_20148_());
    }

    public static float getWorldGrayStrength() {
        if (!isWorldTimeStopActive()) {
            return 0.0F;
        }

        // The ratio of elapsed ticks to 47 is passed with bounds 0 and 1; after 20 ticks the ratio
        // is about 0.43, and from 47 ticks on it is 1 or more.
        return Mth.m_14036_((float) worldStop.elapsedTicks / WORLD_GRAY_FADE_TICKS, 0.0F, 1.0F);
    }

    public static boolean isSpaceSlashVisualActive() {
        // True in any phase, so visuals can show during the charge phase while
        // isSpaceSlashTimeStopActive is still false.
        return spaceSlash != null;
    }

    public static boolean isSpaceSlashTimeStopActive() {
        return spaceSlash != null && spaceSlash.phase == SpacetimeSwordTimeStopPayload.PHASE_ACTIVE;
    }

    public static boolean isInsideSpaceSlash(Entity entity) {
        // Every entity except the caster is caught when its box overlaps the cube; with the center
        // at (0, 64, 0) the cube spans -8 to 8, 56 to 72 and -8 to 8.
        return isSpaceSlashTimeStopActive()
                && !spaceSlash.casterUuid.equals(entity.m_20148_())
                && spaceSlash.area().m_82381_(entity.m_20191_());
    }

    @Nullable
    public static Vec3 getWorldCenter() {
        return worldStop == null ? null : worldStop.center;
    }

    public static int getWorldElapsedTicks() {
        return worldStop == null ? 0 : worldStop.elapsedTicks;
    }

    @Nullable
    public static Vec3 getSpaceSlashCenter() {
        return spaceSlash == null ? null : spaceSlash.center;
    }

    public static int getSpaceSlashElapsedTicks() {
        return spaceSlash == null ? 0 : spaceSlash.elapsedTicks;
    }

    public static int getSpaceSlashPhase() {
        // Returning 0 when there is no slash gives the same value as PHASE_IDLE.
        return spaceSlash == null ? 0 : spaceSlash.phase;
    }

    @Nullable
    public static UUID getSpaceSlashCasterUuid() {
        return spaceSlash == null ? null : spaceSlash.casterUuid;
    }

    private static final class TimeStopState {
        private final UUID casterUuid;
        private final Vec3 center;
        private final int phase;
        /**
         * The only mutable field; it starts at 0 and only tick raises it.
         */
        private int elapsedTicks;

        private TimeStopState(UUID casterUuid, Vec3 center, int phase) {
            this.casterUuid = casterUuid;
            this.center = center;
            this.phase = phase;
        }

        private static TimeStopState from(SpacetimeSwordTimeStopPayload payload) {
            return new TimeStopState(
                    payload.casterUuid(),
                    new Vec3(payload.centerX(), payload.centerY(), payload.centerZ()),
                    payload.phase()
            );
        }

        private AABB area() {
            // Rebuilt on each call from the fixed center, so the cube never moves for the life of
            // the state.
            return new AABB(
                    center.f_82479_ - SPACE_SLASH_HALF_SIZE,
                    center.f_82480_ - SPACE_SLASH_HALF_SIZE,
                    center.f_82481_ - SPACE_SLASH_HALF_SIZE,
                    center.f_82479_ + SPACE_SLASH_HALF_SIZE,
                    center.f_82480_ + SPACE_SLASH_HALF_SIZE,
                    center.f_82481_ + SPACE_SLASH_HALF_SIZE
            );
        }
    }
}
