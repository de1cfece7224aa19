/*
 * Defines a Forge config spec for the boss's tuning values (targeting, a compatibility toggle, the
 * security warning, damage numbers and one cooldown per skill) and copies most of them into static
 * fields on Killmkill97Entity. Load and reload events for this spec, and every setter, go through
 * apply, which pushes the current values across. Setters also clamp their input and save the spec.
 * The boss damage multiplier, the Space Slash fallback and the security warning are never copied,
 * so code must read them through their getters. Cooldowns are keyed by the SkillCooldown enum,
 * whose ids double as config keys.
 */
package com.welsavex.vskillmkill97.config;

import com.welsavex.vskillmkill97.entity.Killmkill97Entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public final class Killmkill97Config {
    /**
     * Upper bound for every cooldown entry. Since ticks is an int, setCooldown only has to clamp
     * the lower end.
     */
    private static final int MAX_COOLDOWN_TICKS = Integer.MAX_VALUE;
    /**
     * Shared upper bound for both damage multipliers, used by the spec ranges and by their
     * setters.
     */
    private static final double MAX_MULTIPLIER = 100000.0D;

    public static final ForgeConfigSpec SPEC;

    /**
     * Radians per tick, kept in 0..100 by both the spec range and setTargetOrbitSpeed.
     */
    private static final ForgeConfigSpec.DoubleValue TARGET_ORBIT_SPEED;
    private static final ForgeConfigSpec.BooleanValue TARGET_ORBIT_ABOVE;

    private static final ForgeConfigSpec.DoubleValue BOSS_DAMAGE_MULTIPLIER;
    private static final ForgeConfigSpec.DoubleValue DUPLICATE_DAMAGE_MULTIPLIER;
    private static final ForgeConfigSpec.DoubleValue DAMAGE_REDUCTION_MULTIPLIER;
    private static final ForgeConfigSpec.DoubleValue DAMAGE_CAP;
    private static final ForgeConfigSpec.DoubleValue FLAT_DAMAGE_REDUCTION;

    private static final ForgeConfigSpec.BooleanValue BRUTAL_SPACE_SLASH_FALLBACK;
    private static final ForgeConfigSpec.BooleanValue SECURITY_WARNING;

    /**
     * Filled in the static block with one IntValue per enum constant, so lookups by any
     * SkillCooldown return a non-null entry.
     */
    private static final Map<SkillCooldown, ForgeConfigSpec.IntValue> COOLDOWNS =
            new EnumMap<>(SkillCooldown.class);

    static {
        // Each push opens a named section of the config file, and its pop must run before the next
        // section is pushed, or later entries nest inside it.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("targeting");
        TARGET_ORBIT_SPEED = builder
                .comment("Angular target-orbit speed in radians per tick. Default preserves the original behavior.")
                .defineInRange("targetOrbitSpeed", 0.105D, 0.0D, 100.0D);
        TARGET_ORBIT_ABOVE = builder
                .comment("When true, welsavex orbits above the target. False keeps both centres at the same Y.")
                .define("orbitAboveTarget", true);
        builder.pop();

        builder.push("compatibility");
        BRUTAL_SPACE_SLASH_FALLBACK = builder
                .comment("When true, a Space Slash survivor gets one final raw-health death probe that bypasses ordinary LivingDeathEvent cancellation. Disabled by default because it is intentionally invasive.")
                .define("brutalSpaceSlashFallback", false);
        builder.pop();

        builder.push("security");
        SECURITY_WARNING = builder
                .comment("When false, confirmed security violations are allowed without the warning message or forced boss removal.")
                .define("warning", true);
        builder.pop();

        builder.push("damage");
        BOSS_DAMAGE_MULTIPLIER = builder
                .comment("Extra multiplier applied to all welsavex combat damage. 1.0 preserves current damage.")
                .defineInRange("bossDamageMultiplier", 1.0D, 0.0D, MAX_MULTIPLIER);
        DUPLICATE_DAMAGE_MULTIPLIER = builder
                .comment("Damage multiplier for welsavex duplicates. 0.25 preserves current behavior.")
                .defineInRange("duplicateDamageMultiplier", 0.25D, 0.0D, MAX_MULTIPLIER);
        DAMAGE_REDUCTION_MULTIPLIER = builder
                .comment("Final multiplier for the passive damage reduction layer. 0.2 means 80% reduction.")
                .defineInRange("damageReductionMultiplier", 0.2D, 0.0D, 1.0D);
        // The Float.MAX_VALUE bound keeps the value finite when apply narrows it to float. A
        // double above that bound would become infinity.
        DAMAGE_CAP = builder
                .comment("Maximum incoming damage considered by the passive damage reduction layer.")
                .defineInRange("damageCap", 64.0D, 0.0D, Float.MAX_VALUE);
        FLAT_DAMAGE_REDUCTION = builder
                .comment("Flat amount removed after the passive damage cap and before its multiplier.")
                .defineInRange("flatDamageReduction", 10.0D, 0.0D, Float.MAX_VALUE);
        builder.pop();

        builder.push("skillCooldowns");
        // One entry per constant in declaration order, keyed by its id. For example, "dash"
        // defaults to 100 with range 0..Integer.MAX_VALUE.
        for (SkillCooldown skill : SkillCooldown.values()) {
            COOLDOWNS.put(skill, builder
                    .comment("Cooldown for " + skill.id + ", in ticks. 0 allows it every eligible tick.")
                    .defineInRange(skill.id, skill.defaultTicks, 0, MAX_COOLDOWN_TICKS));
        }
        builder.pop();

        // Built only after every define call above, so the spec covers all the values held in the
        // static fields.
        SPEC = builder.build();
    }

    private Killmkill97Config() {
    }

    /**
     * Identity check against SPEC, so events for other configs are ignored.
     */
    public static void onConfigLoading(ModConfigEvent.Loading event) {
        if (event.getConfig().getSpec() == SPEC) {
            apply();
        }
    }

    public static void onConfigReloading(ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == SPEC) {
            apply();
        }
    }

    /**
     * Synchronized so a reload event and a setter cannot interleave their plain static writes into
     * Killmkill97Entity.
     */
    public static synchronized void apply() {
        Killmkill97Entity.ORBIT_ANGULAR_SPEED = TARGET_ORBIT_SPEED.get();
        Killmkill97Entity.ORBIT_ABOVE_TARGET = TARGET_ORBIT_ABOVE.get();
        // Narrowed from double to float because the entity fields are floats. The spec ranges keep
        // the results finite.
        Killmkill97Entity.DUPLICATE_DAMAGE_MULTIPLIER = DUPLICATE_DAMAGE_MULTIPLIER.get().floatValue();
        Killmkill97Entity.SHIELD_DAMAGE_MULTIPLIER = DAMAGE_REDUCTION_MULTIPLIER.get().floatValue();
        Killmkill97Entity.MAGIC_SHIELD_DAMAGE_CAP = DAMAGE_CAP.get().floatValue();
        Killmkill97Entity.BARRIER_REDUCTION = FLAT_DAMAGE_REDUCTION.get().floatValue();

        for (SkillCooldown skill : SkillCooldown.values()) {
            // The entry is always present, because the static block added one for every constant.
            applyCooldown(skill, COOLDOWNS.get(skill).get());
        }
    }

    public static double targetOrbitSpeed() {
        return TARGET_ORBIT_SPEED.get();
    }

    public static boolean orbitAboveTarget() {
        return TARGET_ORBIT_ABOVE.get();
    }

    public static double bossDamageMultiplier() {
        return BOSS_DAMAGE_MULTIPLIER.get();
    }

    public static double duplicateDamageMultiplier() {
        return DUPLICATE_DAMAGE_MULTIPLIER.get();
    }

    public static double damageReductionMultiplier() {
        return DAMAGE_REDUCTION_MULTIPLIER.get();
    }

    public static double damageCap() {
        return DAMAGE_CAP.get();
    }

    public static double flatDamageReduction() {
        return FLAT_DAMAGE_REDUCTION.get();
    }

    public static boolean brutalSpaceSlashFallback() {
        return BRUTAL_SPACE_SLASH_FALLBACK.get();
    }

    public static boolean securityWarningEnabled() {
        return SECURITY_WARNING.get();
    }

    /**
     * Reads the spec value directly rather than the entity field that apply last wrote.
     */
    public static int cooldown(SkillCooldown skill) {
        return COOLDOWNS.get(skill).get();
    }

    /**
     * Builds a new mutable list on each call, in enum declaration order.
     */
    public static List<String> cooldownIds() {
        List<String> ids = new ArrayList<>();
        for (SkillCooldown skill : SkillCooldown.values()) {
            ids.add(skill.id);
        }
        return ids;
    }

    /**
     * Matches ignoring case, so "DASH" and "Dash" both find DASH. An unknown or null id yields
     * empty, because equalsIgnoreCase returns false for null.
     */
    public static Optional<SkillCooldown> findCooldown(String id) {
        for (SkillCooldown skill : SkillCooldown.values()) {
            if (skill.id.equalsIgnoreCase(id)) {
                return Optional.of(skill);
            }
        }
        return Optional.empty();
    }

    /**
     * Clamps to the same bounds as defineInRange, so a value of 150 is stored as 100 and -1 is
     * stored as 0.
     */
    public static void setTargetOrbitSpeed(double value) {
        TARGET_ORBIT_SPEED.set(clamp(value, 0.0D, 100.0D));
        saveAndApply();
    }

    public static void setOrbitAboveTarget(boolean value) {
        TARGET_ORBIT_ABOVE.set(value);
        saveAndApply();
    }

    public static void setBossDamageMultiplier(double value) {
        BOSS_DAMAGE_MULTIPLIER.set(clamp(value, 0.0D, MAX_MULTIPLIER));
        saveAndApply();
    }

    public static void setDuplicateDamageMultiplier(double value) {
        DUPLICATE_DAMAGE_MULTIPLIER.set(clamp(value, 0.0D, MAX_MULTIPLIER));
        saveAndApply();
    }

    /**
     * The range stops at 1.0 so this multiplier can only shrink damage. For example, 0.2 keeps a
     * fifth of the damage.
     */
    public static void setDamageReductionMultiplier(double value) {
        DAMAGE_REDUCTION_MULTIPLIER.set(clamp(value, 0.0D, 1.0D));
        saveAndApply();
    }

    public static void setDamageCap(double value) {
        DAMAGE_CAP.set(clamp(value, 0.0D, Float.MAX_VALUE));
        saveAndApply();
    }

    public static void setFlatDamageReduction(double value) {
        FLAT_DAMAGE_REDUCTION.set(clamp(value, 0.0D, Float.MAX_VALUE));
        saveAndApply();
    }

    public static void setBrutalSpaceSlashFallback(boolean value) {
        BRUTAL_SPACE_SLASH_FALLBACK.set(value);
        saveAndApply();
    }

    public static void setSecurityWarningEnabled(boolean value) {
        SECURITY_WARNING.set(value);
        saveAndApply();
    }

    public static void setCooldown(SkillCooldown skill, int ticks) {
        // Negative ticks are stored as 0, which allows the skill on every eligible tick.
        COOLDOWNS.get(skill).set(Math.max(0, ticks));
        saveAndApply();
    }

    /**
     * Runtime fields are updated first and the spec is written afterwards. Both happen on every
     * setter call, even when the value did not change.
     */
    private static void saveAndApply() {
        apply();
        SPEC.save();
    }

    /**
     * Maps each constant to its entity field. Some names differ: FALLING_BLOCK maps to the
     * thrown-block field and TIME_STOP to the world-time-stop field. A new constant without a case
     * here still gets a config entry, but nothing on the entity changes.
     */
    private static void applyCooldown(SkillCooldown skill, int ticks) {
        switch (skill) {
            case DASH -> Killmkill97Entity.DASH_INTERVAL_TICKS = ticks;
            case LASER -> Killmkill97Entity.LASER_INTERVAL_TICKS = ticks;
            case FALLING_BLOCK -> Killmkill97Entity.THROWN_BLOCK_INTERVAL_TICKS = ticks;
            case DIAGONAL_LASER -> Killmkill97Entity.DIAGONAL_LASER_INTERVAL_TICKS = ticks;
            case EXPLOSION -> Killmkill97Entity.EXPLOSION_SKILL_INTERVAL_TICKS = ticks;
            case BOMBARDMENT -> Killmkill97Entity.BOMBARDMENT_INTERVAL_TICKS = ticks;
            case SKY_LASER -> Killmkill97Entity.SKY_LASER_INTERVAL_TICKS = ticks;
            case TARGET_LOCK -> Killmkill97Entity.TARGET_LOCK_INTERVAL_TICKS = ticks;
            case FORBIDDEN_ZONE -> Killmkill97Entity.FORBIDDEN_ZONE_INTERVAL_TICKS = ticks;
            case GROUND_SLAM -> Killmkill97Entity.GROUND_SLAM_INTERVAL_TICKS = ticks;
            case CONTINUOUS_GROUND_SLAM -> Killmkill97Entity.CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS = ticks;
            case SPACE_SLASH -> Killmkill97Entity.SPACE_SLASH_INTERVAL_TICKS = ticks;
            case BUFFALO -> Killmkill97Entity.BUFFALO_INTERVAL_TICKS = ticks;
            case LASER_BARRAGE -> Killmkill97Entity.LASER_BARRAGE_INTERVAL_TICKS = ticks;
            case GUARDIAN_WITHER -> Killmkill97Entity.GUARDIAN_WITHER_INTERVAL_TICKS = ticks;
            case BLOCK_REBELLION -> Killmkill97Entity.BLOCK_REBELLION_INTERVAL_TICKS = ticks;
            case CLUSTER_BOMB -> Killmkill97Entity.CLUSTER_BOMB_INTERVAL_TICKS = ticks;
            case GREAT_SWORD -> Killmkill97Entity.GREAT_SWORD_INTERVAL_TICKS = ticks;
            case TIME_STOP -> Killmkill97Entity.WORLD_TIME_STOP_INTERVAL_TICKS = ticks;
            case HEAVENFALL -> Killmkill97Entity.HEAVENFALL_INTERVAL_TICKS = ticks;
            case DEATH_RAY -> Killmkill97Entity.DEATH_RAY_INTERVAL_TICKS = ticks;
            case NUKE -> Killmkill97Entity.NUKE_INTERVAL_TICKS = ticks;
            case BLACK_HOLE -> Killmkill97Entity.BLACK_HOLE_INTERVAL_TICKS = ticks;
            case DUPLICATE -> {
                Killmkill97Entity.DUPLICATE_COOLDOWN_TICKS = ticks;
                // The recycle period runs a fixed 3040 ticks past the duplicate cooldown, capped at
                // Integer.MAX_VALUE, so the default of 2740 gives 5780. Changing the duplicate
                // cooldown moves both values.
                Killmkill97Entity.DUPLICATE_RECYCLE_TICKS = (int) Math.min(Integer.MAX_VALUE, 3040L + ticks);
            }
        }
    }

    /**
     * Bounds the value on both sides. For example, clamp(1.5, 0, 1) returns 1.0 and clamp(-3, 0,
     * 1) returns 0.0.
     */
    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Declaration order sets the order of the config entries and of cooldownIds. Each id is the
     * key in the saved file, so renaming one leaves the old saved value unread and the new key
     * starts at its default.
     */
    public enum SkillCooldown {
        DASH("dash", 100),
        LASER("laser", 115),
        FALLING_BLOCK("falling_block", 224),
        DIAGONAL_LASER("diagonal_laser", 400),
        EXPLOSION("explosion", 165),
        BOMBARDMENT("bombardment", 250),
        SKY_LASER("sky_laser", 650),
        TARGET_LOCK("target_lock", 310),
        FORBIDDEN_ZONE("forbidden_zone", 1290),
        GROUND_SLAM("ground_slam", 625),
        CONTINUOUS_GROUND_SLAM("continuous_ground_slam", 1055),
        SPACE_SLASH("space_slash", 1200),
        BUFFALO("buffalo", 1145),
        LASER_BARRAGE("laser_barrage", 940),
        GUARDIAN_WITHER("guardian_wither", 990),
        BLOCK_REBELLION("block_rebellion", 1080),
        CLUSTER_BOMB("cluster_bomb", 1170),
        GREAT_SWORD("great_sword", 1197),
        TIME_STOP("time_stop", 1310),
        HEAVENFALL("heavenfall", 1840),
        DEATH_RAY("death_ray", 1800),
        NUKE("nuke", 2540),
        BLACK_HOLE("black_hole", 2180),
        DUPLICATE("duplicate", 2740);

        /**
         * Used as the config key, as the name in the comment text, and for the case-insensitive
         * lookup in findCooldown.
         */
        private final String id;
        /**
         * Only used as the default when the spec entry is defined. After that, the file's value
         * takes over.
         */
        private final int defaultTicks;

        SkillCooldown(String id, int defaultTicks) {
            this.id = id;
            this.defaultTicks = defaultTicks;
        }

        public String id() {
            return id;
        }
    }
}
