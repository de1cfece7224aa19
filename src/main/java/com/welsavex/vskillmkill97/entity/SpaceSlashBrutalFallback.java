/*
 * When the brutal fallback setting is on, forces a target's death: its raw health is set to 0 and
 * m_6667_ is run under SpaceSlashExecutionPermit. Returns true when a death event was raised or
 * m_213877_ now reports true; a failed health write or any RuntimeException yields false.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.config.Killmkill97Config;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class SpaceSlashBrutalFallback {

    private SpaceSlashBrutalFallback() {
    }

    public static boolean execute(LivingEntity target, Entity attacker, DamageSource source) {
        if (!Killmkill97Config.brutalSpaceSlashFallback() || target.m_213877_()) {
            return false;
        }

        try {
            if (!SpaceSlashRawHealthAccess.trySetRawHealth(target, 0.0F)) {
                return false;
            }
            boolean raisedDeathEvent = SpaceSlashExecutionPermit.run(target, attacker, source, () -> target.m_6667_(source));
            return raisedDeathEvent || target.m_213877_();
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
