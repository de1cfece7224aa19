/*
 * Keeps a timed radiation state on living entities entirely in their persistent data, as two
 * absolute game-time stamps: when it expires and when the next damage pulse is due. irradiate
 * writes both stamps and adds two attribute penalties. The per-tick handler then deals a pulse
 * whenever the due time is reached, and it removes everything on the first tick at or after
 * expiry. The tint is synced when irradiation starts and when it ends, and all work is skipped
 * while the world's f_46443_ flag is set.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.network.PlayerStatusTintSync;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.living.LivingEvent;

public final class NukeRadiation {

    /**
     * 20 * 20 = 400 ticks. The first pulse is due at +5, and clearing takes precedence at +400, so
     * a run ticked every tick gets pulses at +5, +10, …, +395: 79 in all.
     */
    public static final int DURATION_TICKS = 20 * 20;
    public static final int DAMAGE_INTERVAL_TICKS = 5;
    /**
     * Dealt once per pulse, which means once every DAMAGE_INTERVAL_TICKS ticks rather than on
     * every tick.
     */
    public static final float DAMAGE_PER_TICK = 5000.0F;
    private static final String EXPIRES_AT_TAG = "Vskillmkill97NukeRadiationExpiresAt";
    private static final String NEXT_DAMAGE_AT_TAG = "Vskillmkill97NukeRadiationNextDamageAt";
    /**
     * Name-based UUIDs built from a fixed string come out the same on every call, so removal by ID
     * always targets the modifier this class added.
     */
    private static final UUID MOVEMENT_SPEED_MODIFIER_ID =
            modifierId("nuke_radiation_speed");
    private static final UUID ATTACK_SPEED_MODIFIER_ID =
            modifierId("nuke_radiation_attack_speed");
    /**
     * MULTIPLY_TOTAL with -0.75 multiplies the final value by 1 - 0.75, leaving a quarter; for
     * example, 0.1 becomes 0.025.
     */
    private static final AttributeModifier MOVEMENT_SPEED_MODIFIER = new AttributeModifier(
            MOVEMENT_SPEED_MODIFIER_ID,
            "Nuke radiation movement speed",
            -0.75D,
            AttributeModifier.Operation.MULTIPLY_TOTAL);
    private static final AttributeModifier ATTACK_SPEED_MODIFIER = new AttributeModifier(
            ATTACK_SPEED_MODIFIER_ID,
            "Nuke radiation attack speed",
            -0.75D,
            AttributeModifier.Operation.MULTIPLY_TOTAL);

    private NukeRadiation() {
    }

    /** Irradiates {@code entity} for {@link #DURATION_TICKS}, slowing it and dealing periodic damage. */
    public static void irradiate(LivingEntity entity) {
        if (entity.m_9236_().f_46443_ || entity.m_213877_()) {
            return;
        }
        long gameTime = entity.m_9236_().m_46467_();
        CompoundTag data = entity.getPersistentData();
        // Calling again while irradiated overwrites both stamps, which restarts the full 400-tick
        // window instead of extending what remains.
        data.m_128356_(EXPIRES_AT_TAG, gameTime + DURATION_TICKS);
        // The first pulse lands one interval after impact.
        data.m_128356_(NEXT_DAMAGE_AT_TAG, gameTime + DAMAGE_INTERVAL_TICKS);
        applySlowdown(entity);
        PlayerStatusTintSync.sync(entity);
    }

    public static void onEntityTickPre(LivingEvent.LivingTickEvent event) {
        LivingEntity livingEntity = event.getEntity();
        if (livingEntity.m_9236_().f_46443_) {
            return;
        }

        CompoundTag data = livingEntity.getPersistentData();
        // Entities without the expiry stamp return here, so an unaffected entity costs one tag
        // lookup per tick.
        if (!data.m_128441_(EXPIRES_AT_TAG)) {
            return;
        }

        long gameTime = livingEntity.m_9236_().m_46467_();
        // Expiry is checked before damage, so a pulse due on the expiry tick is never dealt.
        if (gameTime >= data.m_128454_(EXPIRES_AT_TAG)) {
            clearRadiation(livingEntity);
            PlayerStatusTintSync.sync(livingEntity);
            return;
        }

        // Reapply the slowdown in case the modifiers were removed.
        applySlowdown(livingEntity);

        if (gameTime >= data.m_128454_(NEXT_DAMAGE_AT_TAG)) {
            DamageSource radiationDamage = ModDamageTypes.source(
                    livingEntity,
                    ModDamageTypes.SKILL_EXPLOSION);
            livingEntity.m_6469_(radiationDamage, DAMAGE_PER_TICK);
            // The next due time is counted from the current time, not from the previous due time,
            // so skipped ticks push later pulses back instead of causing catch-up hits.
            data.m_128356_(NEXT_DAMAGE_AT_TAG, gameTime + DAMAGE_INTERVAL_TICKS);
        }
    }

    private static void applySlowdown(LivingEntity entity) {
        addModifier(entity.m_21051_(Attributes.f_22279_), MOVEMENT_SPEED_MODIFIER);
        addModifier(entity.m_21051_(Attributes.f_22283_), ATTACK_SPEED_MODIFIER);
    }

    private static void addModifier(AttributeInstance attribute, AttributeModifier modifier) {
        // A modifier already found under the same ID is left alone, so the per-tick reapply never
        // stacks penalties; a null attribute instance is ignored.
        if (attribute == null || attribute.m_22111_(modifier.m_22209_()) != null) {
            return;
        }
        attribute.m_22118_(modifier);
    }

    /**
     * Deleting both stamps makes the tick handler's early return apply again; the modifiers are
     * then stripped by their fixed IDs.
     */
    private static void clearRadiation(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        data.m_128473_(EXPIRES_AT_TAG);
        data.m_128473_(NEXT_DAMAGE_AT_TAG);
        removeModifier(entity.m_21051_(Attributes.f_22279_), MOVEMENT_SPEED_MODIFIER_ID);
        removeModifier(entity.m_21051_(Attributes.f_22283_), ATTACK_SPEED_MODIFIER_ID);
    }

    /** True while the entity is still irradiated; always false on the client. */
    public static boolean isIrradiated(LivingEntity entity) {
        if (entity.m_9236_().f_46443_) {
            return false;
        }

        CompoundTag data = entity.getPersistentData();
        // Compares against the expiry stamp directly, so the result turns false on the expiry
        // tick, even before the tick handler has cleared the tags.
        return data.m_128441_(EXPIRES_AT_TAG)
                && entity.m_9236_().m_46467_() < data.m_128454_(EXPIRES_AT_TAG);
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
