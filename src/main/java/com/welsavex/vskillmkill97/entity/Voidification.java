/*
 * Applies a timed debuff kept in an entity's persistent data. voidify stamps an expiry and the
 * first damage time in game ticks and adds two -0.8 MULTIPLY_TOTAL modifiers on
 * Attributes.f_22279_ and f_22283_. onEntityTickPre, fed by living tick events, re-adds the
 * modifiers, deals 2000 SKILL damage every 5 ticks, and clears the tags and modifiers once game
 * time reaches the expiry. Everything runs on the server only.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModDamageTypes;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.living.LivingEvent;

public final class Voidification {
    public static final int DURATION_TICKS = 5 * 20;
    public static final int DAMAGE_INTERVAL_TICKS = 5;
    /**
     * Dealt once per interval, not each tick: voidified at tick t, hits land at t+5 through t+95,
     * which is 19 hits, because at t+100 the expiry is cleared first.
     */
    public static final float DAMAGE_PER_TICK = 2000.0F;

    private static final String EXPIRES_AT_TAG = "Vskillmkill97VoidificationExpiresAt";
    private static final String NEXT_DAMAGE_AT_TAG = "Vskillmkill97VoidificationNextDamageAt";
    /**
     * Name-based IDs are the same on every run, so the modifiers can be found and removed by ID
     * after a reload.
     */
    private static final UUID MOVEMENT_SPEED_MODIFIER_ID = modifierId("voidification_speed");
    private static final UUID ATTACK_SPEED_MODIFIER_ID = modifierId("voidification_attack_speed");
    /**
     * MULTIPLY_TOTAL with -0.8 leaves 20% of the final value.
     */
    private static final AttributeModifier MOVEMENT_SPEED_MODIFIER = new AttributeModifier(
            MOVEMENT_SPEED_MODIFIER_ID,
            "Voidification movement speed",
            -0.8D,
            AttributeModifier.Operation.MULTIPLY_TOTAL);
    private static final AttributeModifier ATTACK_SPEED_MODIFIER = new AttributeModifier(
            ATTACK_SPEED_MODIFIER_ID,
            "Voidification attack speed",
            -0.8D,
            AttributeModifier.Operation.MULTIPLY_TOTAL);

    private Voidification() {
    }

    /**
     * Reapplying pushes the expiry to now + 100 but keeps an already scheduled damage time, so a
     * refresh neither resets nor speeds up the damage cadence.
     */
    public static void voidify(LivingEntity entity) {
        if (entity.m_9236_().f_46443_ || entity.m_213877_()) {
            return;
        }

        long gameTime = entity.m_9236_().m_46467_();
        CompoundTag data = entity.getPersistentData();
        data.m_128356_(EXPIRES_AT_TAG, gameTime + DURATION_TICKS);
        if (!data.m_128441_(NEXT_DAMAGE_AT_TAG)) {
            data.m_128356_(NEXT_DAMAGE_AT_TAG, gameTime + DAMAGE_INTERVAL_TICKS);
        }
        applySlowdown(entity);
    }

    public static void onEntityTickPre(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) {
            return;
        }

        CompoundTag data = entity.getPersistentData();
        if (!data.m_128441_(EXPIRES_AT_TAG)) {
            return;
        }

        long gameTime = entity.m_9236_().m_46467_();
        // Expiry is checked before damage, so no hit lands on the tick the effect ends.
        if (gameTime >= data.m_128454_(EXPIRES_AT_TAG)) {
            clearVoidification(entity);
            return;
        }

        // Re-added every tick in case something removed the modifiers; addModifier does nothing
        // when one with that ID already exists.
        applySlowdown(entity);
        if (gameTime >= data.m_128454_(NEXT_DAMAGE_AT_TAG)) {
            entity.m_6469_(ModDamageTypes.source(entity, ModDamageTypes.SKILL), DAMAGE_PER_TICK);
            // The next hit is scheduled from the current tick, so a late tick shifts all later
            // hits.
            data.m_128356_(NEXT_DAMAGE_AT_TAG, gameTime + DAMAGE_INTERVAL_TICKS);
        }
    }

    private static void applySlowdown(LivingEntity entity) {
        addModifier(entity.m_21051_(Attributes.f_22279_), MOVEMENT_SPEED_MODIFIER);
        addModifier(entity.m_21051_(Attributes.f_22283_), ATTACK_SPEED_MODIFIER);
    }

    private static void addModifier(AttributeInstance attribute, AttributeModifier modifier) {
        // Skips entities without the attribute and avoids adding a second modifier with the same
        // ID.
        if (attribute != null && attribute.m_22111_(modifier.m_22209_()) == null) {
            attribute.m_22118_(modifier);
        }
    }

    /**
     * Removing both tags also resets the damage schedule, so the next voidify starts a fresh
     * 5-tick delay.
     */
    private static void clearVoidification(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        data.m_128473_(EXPIRES_AT_TAG);
        data.m_128473_(NEXT_DAMAGE_AT_TAG);
        removeModifier(entity.m_21051_(Attributes.f_22279_), MOVEMENT_SPEED_MODIFIER_ID);
        removeModifier(entity.m_21051_(Attributes.f_22283_), ATTACK_SPEED_MODIFIER_ID);
    }

    private static void removeModifier(AttributeInstance attribute, UUID modifierId) {
        if (attribute != null) {
            attribute.m_22120_(modifierId);
        }
    }

    private static UUID modifierId(String path) {
        return UUID.nameUUIDFromBytes(("vskillmkill97:" + path).getBytes(StandardCharsets.UTF_8));
    }
}
