/*
 * Scopes a per-thread permit around one damage action so that death handling can tell whether a
 * specific target, source and attacker were authorized. run installs a Permit in the ThreadLocal,
 * runs the action, then restores whichever permit was active before, so nested runs unwind
 * correctly. While the action runs, authorizeDeath or bypassesDeathCancellation compare the active
 * permit against the exact target and source instances, and the source's m_7639_() against the
 * attacker, and mark the permit accepted on a match.
 */
package com.welsavex.vskillmkill97.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Short-lived, thread-local authorization token for a Space Slash final hit.
 *
 * <p>The fatal hit must be issued only while {@link #run(LivingEntity, Entity, DamageSource, Runnable)}
 * is active so the authorized death path can be recognized.</p>
 */
public final class SpaceSlashExecutionPermit {
    /**
     * Holds at most one permit per thread; nesting is handled by the local copy kept in run, not
     * by this field.
     */
    private static final ThreadLocal<Permit> ACTIVE = new ThreadLocal<>();

    private SpaceSlashExecutionPermit() {
    }

    /**
     * Returns true only if a matching authorization happened during the action and
     * target.m_6084_() is false afterwards; a RuntimeException from the action is swallowed so the
     * result is still computed.
     */
    static boolean run(LivingEntity target, Entity attacker, DamageSource source, Runnable action) {
        Permit previous = ACTIVE.get();
        Permit permit = new Permit(target, attacker, source);
        ACTIVE.set(permit);
        try {
            action.run();
        } catch (RuntimeException e) {
            // A failing action still reports whether the death was accepted.
        } finally {
            // Putting back the outer permit keeps an enclosing run valid after a nested one
            // returns; removing when there was none leaves no stale entry on the thread.
            if (previous == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(previous);
            }
        }
        // Reads the local permit object, which keeps the flag set during the action even though
        // ACTIVE has already been reset.
        return permit.deathAccepted && !target.m_6084_();
    }

    static boolean authorizeDeath(LivingEntity target, DamageSource source) {
        Permit permit = ACTIVE.get();
        if (permit == null) {
            return false;
        }
        // Reference comparison: a different target instance or an equal but distinct DamageSource
        // is rejected.
        if (permit.target != target || permit.source != source) {
            return false;
        }
        if (source == null || source.m_7639_() != permit.attacker) {
            return false;
        }
        permit.deathAccepted = true;
        return true;
    }

    /**
     * Performs exactly the same checks and flag update as authorizeDeath.
     */
    public static boolean bypassesDeathCancellation(LivingEntity target, DamageSource source) {
        Permit permit = ACTIVE.get();
        if (permit == null || permit.target != target || permit.source != source) {
            return false;
        }
        if (source == null || source.m_7639_() != permit.attacker) {
            return false;
        }
        permit.deathAccepted = true;
        return true;
    }

    private static final class Permit {
        private final LivingEntity target;
        private final Entity attacker;
        private final DamageSource source;
        /**
         * Only ever set to true and never reset, so one accepted call during the action is enough.
         */
        private boolean deathAccepted;

        private Permit(LivingEntity target, Entity attacker, DamageSource source) {
            this.target = target;
            this.attacker = attacker;
            this.source = source;
        }
    }
}
