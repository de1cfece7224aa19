/*
 * Gives players for whom SingulariumProtectorShield reports the Protector of Existence equipped a
 * short immunity window after each hit that lands. Incoming hurt events are cancelled while a
 * counter in persistent data is above zero; otherwise their damage is scaled by
 * Killmkill97Entity.applyPassiveDamageReductions. A post-damage event with a positive amount
 * resets the counter to 10, and the tick handler lowers it by one per tick.
 */
package com.welsavex.vskillmkill97.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Protector of Existence damage handling and invulnerability frame maintenance. */
public final class ProtectorOfExistencePassives {
    private static final String FORCED_INVULNERABILITY_TAG =
            "Vskillmkill97ExistenceProtectorForcedInvulnerability";

    private ProtectorOfExistencePassives() {
    }

    public static void onIncomingDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !SingulariumProtectorShield.isProtectorOfExistenceEquipped(player)) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        // Any positive counter cancels the whole event, whatever the amount.
        if (data.m_128451_(FORCED_INVULNERABILITY_TAG) > 0) {
            event.setCanceled(true);
            return;
        }

        float reducedDamage = Killmkill97Entity.applyPassiveDamageReductions(event.getAmount());
        // A reduction to zero or below cancels the event instead of passing on a non-positive
        // amount.
        if (reducedDamage <= 0.0F) {
            event.setCanceled(true);
            return;
        }

        event.setAmount(reducedDamage);
    }

    public static void onDamagePost(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !SingulariumProtectorShield.isProtectorOfExistenceEquipped(player)) {
            return;
        }

        // Only hits that still carry damage after all reductions open the window.
        if (event.getAmount() > 0.0F) {
            activateForcedInvulnerability(player);
        }
    }

    public static void onEntityTickPre(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !SingulariumProtectorShield.isProtectorOfExistenceEquipped(player)) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        int invulnerabilityTicks = data.m_128451_(FORCED_INVULNERABILITY_TAG);
        // The counter only counts down while the item is equipped, so a counter left above zero at
        // removal resumes when it is equipped again.
        if (invulnerabilityTicks > 0) {
            data.m_128405_(FORCED_INVULNERABILITY_TAG, invulnerabilityTicks - 1);
        }

    }

    private static void activateForcedInvulnerability(ServerPlayer player) {
        player.getPersistentData().m_128405_(FORCED_INVULNERABILITY_TAG,
                10);
        // Each of the three fields is raised to at least 10 and never lowered.
        player.f_19802_ = Math.max(
                player.f_19802_,
                10);
        player.f_20917_ = Math.max(
                player.f_20917_,
                10);
        player.f_20916_ = Math.max(
                player.f_20916_,
                10);
    }

}
