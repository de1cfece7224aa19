package com.welsavex.vskillmkill97.entity;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Constructor;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;

/**
 * Optional compatibility with Avaritia's Infinity armour.
 *
 * <p>Avaritia's <code>DamageSourceInfinity</code> is built through its constructor that takes the
 * Entity delivering the attack. Armour is recognised through the loaded armour class rather than
 * item IDs or display names.
 *
 * <p>Every reflective lookup is isolated behind class-name strings and resolved on first use, so
 * this class never imports Avaritia directly. If a lookup fails, the related feature stays disabled.
 */
public final class AvaritiaCompatibility {
    /**
     * Each flag below lets a message be logged only once per process, so repeated hits don't flood
     * the log.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String INFINITY_DAMAGE_SOURCE_CLASS = "net.byAqua3.avaritia.damage.DamageSourceInfinity";
    private static final String INFINITY_ARMOR_CLASS = "net.byAqua3.avaritia.item.ItemInfinityArmor";

    /**
     * Set only after both lookups have run, whether they succeeded or not, so an absent mod is
     * probed once and failures are never retried.
     */
    private static volatile boolean resolved;

    /** Constructor taking the attacking Entity. */
    private static Constructor<?> infinityDamageSourceConstructor;

    private static Class<?> infinityDamageSourceType;
    private static Class<?> infinityArmorType;
    private static boolean sourceSuccessLogged;
    private static boolean sourceFailureLogged;

    private AvaritiaCompatibility() {
    }

    /**
     * Returns whether the entity is wearing all four Avaritia Infinity armour pieces.
     *
     * <p>Each piece is checked against the loaded {@code ItemInfinityArmor} class.
     */
    public static boolean hasFullInfinityArmor(LivingEntity entity) {
        resolve();

        // With the armour class unresolved, no entity ever counts as wearing the full set.
        if (infinityArmorType == null) {
            return false;
        }

        return isInfinityArmorPiece(entity, EquipmentSlot.HEAD)
                && isInfinityArmorPiece(entity, EquipmentSlot.CHEST)
                && isInfinityArmorPiece(entity, EquipmentSlot.LEGS)
                && isInfinityArmorPiece(entity, EquipmentSlot.FEET);
    }

    /**
     * Creates an Avaritia Infinity damage source attributed to the attacker for Space Slash.
     *
     * <p>Returns null when the target does not wear the full Infinity set or the source cannot be created.
     */
    public static DamageSource createInfinitySource(LivingEntity target, Entity attacker) {
        // Null input or a target without the full set returns null before any reflection is used,
        // and the caller then uses its fallback source.
        if (target == null || attacker == null || !hasFullInfinityArmor(target)) {
            return null;
        }

        resolve();

        if (infinityDamageSourceConstructor == null) {
            logSourceFailureOnce(
                    target,
                    new IllegalStateException("DamageSourceInfinity(Entity) constructor was not resolved")
            );
            return null;
        }

        try {
            Object source = infinityDamageSourceConstructor.newInstance(attacker);

            if (!(source instanceof DamageSource damageSource)) {
                logSourceFailureOnce(
                        target,
                        new IllegalStateException("DamageSourceInfinity constructor returned a non-DamageSource value")
                );
                return null;
            }

            if (!sourceSuccessLogged) {
                sourceSuccessLogged = true;
                LOGGER.info(
                        "Avaritia Infinity compatibility active: using {} for Space Slash target {}",
                        source.getClass().getName(),
                        target.m_20148_()
                );
            }

            return damageSource;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            logSourceFailureOnce(target, exception);
            return null;
        }
    }

    public static boolean isInfinitySource(DamageSource source) {
        resolve();
        return source != null && infinityDamageSourceType != null && infinityDamageSourceType.isInstance(source);
    }

    private static boolean isInfinityArmorPiece(LivingEntity entity, EquipmentSlot slot) {
        return entity.m_6844_(slot).m_41720_() != null
                && infinityArmorType.isInstance(entity.m_6844_(slot).m_41720_());
    }

    private static void resolve() {
        if (resolved) {
            return;
        }

        // The check is repeated under the lock so that threads racing on first use resolve only
        // once.
        synchronized (AvaritiaCompatibility.class) {
            if (resolved) {
                return;
            }

            try {
                Class<?> sourceType = Class.forName(INFINITY_DAMAGE_SOURCE_CLASS);

                // A class that isn't a DamageSource leaves both the type and the constructor null,
                // which disables the source feature without any warning.
                if (DamageSource.class.isAssignableFrom(sourceType)) {
                    infinityDamageSourceType = sourceType;

                    try {
                        infinityDamageSourceConstructor = sourceType.getConstructor(Entity.class);
                    } catch (NoSuchMethodException ignored) {
                        // Fall back to a non-public constructor.
                        infinityDamageSourceConstructor = sourceType.getDeclaredConstructor(Entity.class);
                        infinityDamageSourceConstructor.setAccessible(true);
                    }
                }
            } catch (LinkageError | ReflectiveOperationException exception) {
                infinityDamageSourceType = null;
                infinityDamageSourceConstructor = null;
                LOGGER.warn(
                        "Avaritia Infinity damage source could not be resolved; "
                                + "Space Slash will use its fallback source",
                        exception
                );
            }

            // This lookup is independent, so a failed damage-source lookup still leaves the armour
            // check working.
            try {
                infinityArmorType = Class.forName(INFINITY_ARMOR_CLASS);
            } catch (LinkageError | ReflectiveOperationException exception) {
                infinityArmorType = null;
                LOGGER.warn(
                        "Avaritia Infinity armor class could not be resolved; "
                                + "full-set compatibility is disabled",
                        exception
                );
            }

            resolved = true;
        }
    }

    /**
     * Only the first failure is logged, whatever the target. Later failures return null without
     * any output.
     */
    private static void logSourceFailureOnce(LivingEntity target, Throwable exception) {
        if (!sourceFailureLogged) {
            sourceFailureLogged = true;
            // The exception is also the last extra argument, so SLF4J logs its stack trace after
            // the two placeholders.
            LOGGER.warn(
                    "Failed to create Avaritia DamageSourceInfinity for Space Slash target {} "
                            + "(the target may survive): {}",
                    target.m_20148_(),
                    exception.toString(),
                    exception
            );
        }
    }
}
