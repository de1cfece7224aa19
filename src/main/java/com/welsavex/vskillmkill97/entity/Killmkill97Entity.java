package com.welsavex.vskillmkill97.entity;
import com.mojang.logging.LogUtils;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.PathfinderMob;

import org.slf4j.Logger;

public final class Killmkill97Entity extends PathfinderMob {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static final double MAX_HEALTH = 1_024.0D;

    public static final double PLACEHOLDER_ATTACK_DAMAGE = 480.0D;
    public static final double FLIGHT_SPEED = 1.05D;
    public static final double TARGET_ACQUISITION_RANGE = 512.0D;
    public static final double ORBIT_RADIUS = 6.0D;
    /**
     * This and the other non-final statics are shared by every instance. Assigning one changes the
     * behaviour of all live entities at once.
     */
    public static double ORBIT_ANGULAR_SPEED = 0.105D;
    public static boolean ORBIT_ABOVE_TARGET = true;
    public static final double ORBIT_HEIGHT_OFFSET = 2.5D;
    /**
     * 200 ticks is ten seconds at 20 ticks per second.
     */
    public static final int DEATH_ANIMATION_TICKS = 200;
    public static float MAGIC_SHIELD_DAMAGE_CAP = 64.0F;
    public static float BARRIER_REDUCTION = 10.0F;
    public static float SHIELD_DAMAGE_MULTIPLIER = 0.2F;
    public static final int FORCED_INVULNERABILITY_TICKS = 10;
    private static final double TARGET_SCAN_VERTICAL_RANGE = 128.0D;
    /**
     * At 20 ticks per second, 20 ticks is one scan per second and 40 is one scan every two
     * seconds.
     */
    private static final int PLAYER_TARGET_SCAN_INTERVAL = 20;
    private static final int VILLAGE_TARGET_SCAN_INTERVAL = 40;
    private static final int UNIVERSAL_TARGET_SCAN_INTERVAL = 40;
    private static final int AGGRESSOR_TARGET_SCAN_INTERVAL = 20;
    private static final double ANTI_AIR_DOWNWARD_SPEED = 1.5D;
    public static int DASH_INTERVAL_TICKS = 100;
    public static final float DASH_DAMAGE = 1_200.0F;
    public static final double DASH_SPEED = 4.8D;
    public static final double DASH_RETURN_SPEED = 3.2D;
    public static final double DASH_KNOCKBACK_HORIZONTAL = 2.2D;
    public static final double DASH_KNOCKBACK_VERTICAL = 0.45D;
    private static final double DASH_PASS_TARGET_DISTANCE = 8.0D;
    private static final double DASH_MAX_DISTANCE = 32.0D;
    private static final int DASH_MIN_RETURN_TICKS = 5;
    private static final int DASH_MAX_RETURN_TICKS = 15;
    private static final double DASH_RETURN_DURATION_MULTIPLIER = 1.5D;

    public static int LASER_INTERVAL_TICKS = 115;
    public static final int LASER_CHARGE_TICKS = 10;
    public static final int LASER_FADE_TICKS = 30;
    public static final float LASER_DAMAGE = 2_000.0F;
    public static final float LASER_FIRE_SECONDS = 5.0F;
    public static final double LASER_RANGE = 256.0D;
    public static final double LASER_HIT_RADIUS = 0.275D;

    public static int THROWN_BLOCK_INTERVAL_TICKS = 224;
    public static final float THROWN_BLOCK_DAMAGE = 1_400.0F;
    private static final int THROWN_BLOCK_SEARCH_RADIUS = 7;
    private static final int THROWN_BLOCK_SEARCH_HEIGHT = 4;
    public static int DIAGONAL_LASER_INTERVAL_TICKS = 400;
    public static final int DIAGONAL_LASER_VOLLEY_COUNT = 3;
    public static final int DIAGONAL_LASER_VOLLEY_SPACING_TICKS = 8;
    public static final int DIAGONAL_LASER_BEAM_COUNT = 5;
    public static final double DIAGONAL_LASER_BEAM_SPACING = 2.25D;
    public static final double DIAGONAL_LASER_ANGLE_DEGREES = 25.0D;
    public static final float DIAGONAL_LASER_DAMAGE = 400.0F;
    public static int EXPLOSION_SKILL_INTERVAL_TICKS = 165;
    public static final int EXPLOSION_SKILL_PROJECTILE_COUNT = 128;
    public static final float EXPLOSION_SKILL_SELF_RADIUS = 6.0F;
    private static final double EXPLOSION_SKILL_PROJECTILE_MIN_SPEED = 0.65D;
    private static final double EXPLOSION_SKILL_PROJECTILE_MAX_SPEED = 1.0D;
    private static final int EXPLOSION_SKILL_PROJECTILE_MIN_LIFETIME = 32;
    private static final int EXPLOSION_SKILL_PROJECTILE_LIFETIME_VARIANCE = 17;
    /**
     * π(3 − √5) ≈ 2.39996 radians, about 137.5 degrees. Successive multiples of it never line up,
     * so points placed at index × this angle spread out without clumping.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0D - Math.sqrt(5.0D));
    public static int BOMBARDMENT_INTERVAL_TICKS = 250;
    public static final int BOMBARDMENT_MIN_METEORS = 16;
    public static final int BOMBARDMENT_MAX_METEORS = 24;
    public static final double BOMBARDMENT_SPAWN_HEIGHT = 50.0D;
    public static final double BOMBARDMENT_SPAWN_SPREAD = 12.0D;
    public static final double BOMBARDMENT_AIM_ERROR = 6.0D;
    public static final double BOMBARDMENT_INITIAL_UPWARD_SPEED = 0.35D;
    private static final double BOMBARDMENT_ESTIMATED_FLIGHT_TICKS = 52.0D;
    private static final int BOMBARDMENT_METEOR_LIFETIME_TICKS = 200;

    public static int SKY_LASER_INTERVAL_TICKS = 650;
    public static final int SKY_LASER_BEAM_COUNT = 64;
    public static final double SKY_LASER_AREA_HALF_SIZE = 8.0D;
    public static final double SKY_LASER_SPAWN_HEIGHT = 48.0D;
    public static final int SKY_LASER_FADE_TICKS = 30;
    public static final float SKY_LASER_DAMAGE = 2_000.0F;

    public static int TARGET_LOCK_INTERVAL_TICKS = 310;
    public static final int TARGET_LOCK_DURATION_TICKS = 40;
    private static final int TARGET_LOCK_SLOWNESS_DURATION_TICKS = 2;
    public static int FORBIDDEN_ZONE_INTERVAL_TICKS = 1_290;
    public static final int FORBIDDEN_ZONE_DURATION_TICKS = 200;
    public static final int FORBIDDEN_ZONE_EASE_TICKS = 15;
    public static final double FORBIDDEN_ZONE_HALF_SIZE = 24.0D;
    public static final double FORBIDDEN_ZONE_RENDER_HEIGHT = 1_024.0D;

    public static int GROUND_SLAM_INTERVAL_TICKS = 625;
    public static final int GROUND_SLAM_HOVER_TICKS = 1;
    public static final double GROUND_SLAM_HEIGHT = 20.0D;
    private static final double GROUND_SLAM_ASCENT_SPEED = 2.5D;
    private static final double GROUND_SLAM_LANDING_DISTANCE = 0.35D;
    /**
     * 0.35² = 0.1225. Comparing against squared distances avoids a square root on every check.
     */
    private static final double GROUND_SLAM_LANDING_DISTANCE_SQUARED =
            GROUND_SLAM_LANDING_DISTANCE * GROUND_SLAM_LANDING_DISTANCE;
    public static final float GROUND_SLAM_EXPLOSION_RADIUS = 10.0F;
    public static final float GROUND_SLAM_DAMAGE = 6_000.0F;
    public static final double GROUND_SLAM_AREA_HALF_SIZE = 4.0D;
    public static final int GROUND_SLAM_BLOCK_COUNT = 25;
    private static final int GROUND_SLAM_BLOCK_SEARCH_RADIUS = 9;
    private static final int GROUND_SLAM_BLOCK_SEARCH_HEIGHT = 5;
    public static final int GROUND_SLAM_BEAM_COUNT = 3;
    public static final double GROUND_SLAM_BEAM_LENGTH = 64.0D;
    public static final int GROUND_SLAM_BEAM_GROWTH_TICKS = 10;
    public static final int GROUND_SLAM_BEAM_FADE_TICKS = 100;

    public static int CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS = 1_055;
    public static final int CONTINUOUS_GROUND_SLAM_COUNT = 8;
    public static final float CONTINUOUS_GROUND_SLAM_EXPLOSION_RADIUS = 16.0F;
    public static final float CONTINUOUS_GROUND_SLAM_DAMAGE = 12_000.0F;
    public static final double CONTINUOUS_GROUND_SLAM_AREA_HALF_SIZE = 6.0D;
    public static final int CONTINUOUS_GROUND_SLAM_BLOCK_COUNT = 50;

    public static int SPACE_SLASH_INTERVAL_TICKS = 1_200;
    public static final int SPACE_SLASH_CHARGE_TICKS = 30;
    public static final int SPACE_SLASH_TIME_STOP_TICKS = 60;
    public static final int SPACE_SLASH_DISTORTION_TICKS = 16;
    public static final int SPACE_SLASH_TRACE_FADE_TICKS = 20;
    private static final int SPACE_SLASH_PLAYER_ROLLBACK_REASSERTION_TICKS = 40;
    public static final double SPACE_SLASH_HALF_SIZE = 8.0D;
    public static final double SPACE_SLASH_MOVEMENT_SPEED = 4.25D;
    private static final double SPACE_SLASH_APPROACH_SPEED = 3.5D;
    private static final double SPACE_SLASH_APPROACH_DISTANCE = 0.35D;
    /**
     * Same 0.1225 threshold as the ground slam landing check, squared for the same reason.
     */
    private static final double SPACE_SLASH_APPROACH_DISTANCE_SQUARED =
            SPACE_SLASH_APPROACH_DISTANCE * SPACE_SLASH_APPROACH_DISTANCE;
    private static final double SPACE_SLASH_WAYPOINT_HALF_SIZE = 5.75D;
    public static final int SPACE_SLASH_FRAGMENT_COUNT = 128;
    /**
     * Distinct codes for the space slash phases. Renumbering them changes what any stored phase
     * integer means.
     */
    public static final int SPACE_SLASH_PHASE_IDLE = 0;
    public static final int SPACE_SLASH_PHASE_CHARGE = 1;
    public static final int SPACE_SLASH_PHASE_TIME_STOP = 2;

    /**
     * Read as fractions of MAX_HEALTH, these thresholds are 768 and 512 health.
     */
    public static final float SECRET_SKILL_HEALTH_THRESHOLD = 0.75F;
    public static final float ULTIMATE_SKILL_HEALTH_THRESHOLD = 0.5F;
    public static int HEAVENFALL_INTERVAL_TICKS = 1_840;
    public static int DEATH_RAY_INTERVAL_TICKS = 1_800;
    public static final int DEATH_RAY_CHARGE_TICKS = 100;
    public static final int DEATH_RAY_FIRE_TICKS = 60;
    public static final int DEATH_RAY_FADE_TICKS = 20;
    public static final double DEATH_RAY_RANGE = 256.0D;
    public static final double DEATH_RAY_HIT_RADIUS = 1.1D;
    public static final float DEATH_RAY_DAMAGE = 3_200.0F;
    public static final float DEATH_RAY_FIRE_SECONDS = 10.0F;
    private static final int DEATH_RAY_DAMAGE_INTERVAL_TICKS = 1;
    private static final int DEATH_RAY_BLOCK_INTERVAL_TICKS = 4;
    private static final int DEATH_RAY_BLOCK_RADIUS = 4;
    private static final double DEATH_RAY_BLOCK_SAMPLE_SPACING = 4.0D;
    private static final int DEATH_RAY_BLOCK_SAMPLES_PER_PULSE = 5;

    public static int NUKE_INTERVAL_TICKS = 2_540;
    public static final int NUKE_CHARGE_TICKS = 200;
    public static final int NUKE_FLASH_FADE_TICKS = 100;
    private static final int NUKE_DESTRUCTION_TICKS = 5;
    public static final int NUKE_RADIUS = 48;
    /**
     * Kept squared so a block's squared offset can be tested against 2,304 without taking a square
     * root.
     */
    private static final int NUKE_RADIUS_SQUARED = NUKE_RADIUS * NUKE_RADIUS;
    /**
     * The cube spans the radius on each side of the centre plus the centre block itself: 48 × 2 +
     * 1 = 97.
     */
    private static final int NUKE_CUBE_SIDE_LENGTH = NUKE_RADIUS * 2 + 1;
    private static final int NUKE_CUBE_CANDIDATE_COUNT =
            NUKE_CUBE_SIDE_LENGTH * NUKE_CUBE_SIDE_LENGTH * NUKE_CUBE_SIDE_LENGTH;
    /**
     * 524,287 is prime and does not divide 97 cubed (912,673). Stepping by it modulo the candidate
     * count therefore visits every cube position exactly once before the sequence repeats.
     */
    private static final int NUKE_CANDIDATE_STRIDE = 524_287;
    /**
     * This is ceiling division, so five ticks always cover the whole cube. (912,673 + 4) / 5 =
     * 182,535 per tick, and 182,535 × 5 = 912,675 leaves no position uncovered.
     */
    private static final int NUKE_CANDIDATES_PER_TICK =
            (NUKE_CUBE_CANDIDATE_COUNT + NUKE_DESTRUCTION_TICKS - 1) / NUKE_DESTRUCTION_TICKS;
    private static final int NUKE_ENTITIES_PER_TICK = 1_024;
    private static final int NUKE_LAVA_CHANCE_PERCENT = 8;
    private static final int NUKE_MAGMA_CHANCE_PERCENT = 6;
    private static final float NUKE_DAMAGE = 1_000_000.0F;
    private static final int NUKE_CHUNK_TICKET_RADIUS = 4;

    public static int BLACK_HOLE_INTERVAL_TICKS = 2_180;
    public static final int BLACK_HOLE_DURATION_TICKS = 200;
    public static final double BLACK_HOLE_RADIUS = 5.0D;
    public static final double BLACK_HOLE_PULL_RADIUS = 32.0D;
    public static final float BLACK_HOLE_DAMAGE = 2_000.0F;
    private static final int BLACK_HOLE_BLOCKS_PER_TICK = 12;
    private static final int BLACK_HOLE_BLOCK_SEARCH_RADIUS = 16;
    private static final int BLACK_HOLE_BLOCK_SCAN_STEPS_PER_TICK = 384;
    private static final int BLACK_HOLE_CHUNK_TICKET_RADIUS = 2;
    /**
     * Built once when the class loads and shared by every instance. The builder runs during static
     * initialisation. Any static it reads that is not a compile-time constant and is declared
     * below this line would still hold its default value at that point.
     */
    private static final List<BlockPos> BLACK_HOLE_BLOCK_OFFSETS =
            createBlackHoleBlockOffsets();

    public static int BUFFALO_INTERVAL_TICKS = 1_145;
    public static final int BUFFALO_DASH_COUNT = 8;
    public static final float BUFFALO_DASH_DAMAGE = 6_000.0F;
    private static final double BUFFALO_TELEPORT_MIN_RADIUS = 6.0D;
    private static final double BUFFALO_TELEPORT_MAX_RADIUS = 12.0D;
    private static final int BUFFALO_TELEPORT_DELAY_TICKS = 8;
    private static final int BUFFALO_POST_TELEPORT_DELAY_TICKS = 2;
    private static final int BUFFALO_AFTERIMAGE_LIFETIME_TICKS = 8;

    public static int LASER_BARRAGE_INTERVAL_TICKS = 940;
    public static final int LASER_BARRAGE_DURATION_TICKS = 100;
    public static final int LASER_BARRAGE_TARGET_DELAY_TICKS = 4;
    public static final int LASER_BARRAGE_BEAM_LIFETIME_TICKS = 20;
    public static int GUARDIAN_WITHER_INTERVAL_TICKS = 990;
    public static final int GUARDIAN_WITHER_COUNT = 10;
    private static final double GUARDIAN_WITHER_SUMMON_RADIUS = 5.0D;

    public static int BLOCK_REBELLION_INTERVAL_TICKS = 1_080;
    public static final int BLOCK_REBELLION_DURATION_TICKS = 100;
    public static final int BLOCK_REBELLION_LAUNCH_INTERVAL_TICKS = 4;
    private static final int BLOCK_REBELLION_SEARCH_RADIUS = 10;
    private static final int BLOCK_REBELLION_SEARCH_HEIGHT = 6;
    public static int CLUSTER_BOMB_INTERVAL_TICKS = 1_170;
    public static final int CLUSTER_BOMB_PRIMARY_COUNT = 5;
    private static final double CLUSTER_BOMB_PRIMARY_SPEED = 1.15D;
    private static final int CLUSTER_BOMB_PRIMARY_LIFETIME_TICKS = 80;
    public static int GREAT_SWORD_INTERVAL_TICKS = 1_197;

    public static int WORLD_TIME_STOP_INTERVAL_TICKS = 1_310;
    public static final int WORLD_TIME_STOP_CHARGE_TICKS = 40;
    public static final int WORLD_TIME_STOP_MIN_DURATION_TICKS = 80;
    public static final int WORLD_TIME_STOP_MAX_DURATION_TICKS = 180;
    public static final int WORLD_TIME_STOP_GRAY_FADE_TICKS = 47;
    public static final int WORLD_TIME_STOP_CUBOID_TICKS = 60;
    /**
     * Distinct codes for the world time stop phases. Renumbering them changes what any stored
     * phase integer means.
     */
    public static final int WORLD_TIME_STOP_PHASE_IDLE = 0;
    public static final int WORLD_TIME_STOP_PHASE_CHARGE = 1;
    public static final int WORLD_TIME_STOP_PHASE_ACTIVE = 2;

    public static final int DUPLICATE_HOLD_TICKS = 3_000;
    public static final int DUPLICATE_FADE_TICKS = 40;
    /**
     * 3,000 + 40 = 3,040 ticks.
     */
    public static final int DUPLICATE_LIFETIME_TICKS =
        DUPLICATE_HOLD_TICKS + DUPLICATE_FADE_TICKS;
    /**
     * Computed once at class load: 3,040 − 300 = 2,740. Reassigning it later does not update
     * DUPLICATE_RECYCLE_TICKS, which keeps the value from load time.
     */
    public static int DUPLICATE_COOLDOWN_TICKS = DUPLICATE_LIFETIME_TICKS - 300;
    /**
     * With the default values this is 3,040 + 2,740 = 5,780 ticks.
     */
    public static int DUPLICATE_RECYCLE_TICKS =
        DUPLICATE_LIFETIME_TICKS + DUPLICATE_COOLDOWN_TICKS;
    public static float DUPLICATE_DAMAGE_MULTIPLIER = 0.25F;

    public static final int SUMMONING_RITUAL_TICKS = 200;
    private static final EntityDataAccessor<Integer> DATA_LASER_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_LASER_DIRECTION_X =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LASER_DIRECTION_Y =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LASER_DIRECTION_Z =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LASER_LENGTH =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    /**
     * Origins and directions are synced as floats, which carry about seven significant digits.
     * Near a coordinate of 1,000,000 the smallest representable step is 0.0625 blocks.
     */
    private static final EntityDataAccessor<Float> DATA_LASER_ORIGIN_X =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LASER_ORIGIN_Y =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LASER_ORIGIN_Z =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_SPACE_SLASH_PHASE =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_SPACE_SLASH_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_SPACE_SLASH_CENTER_X =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_SPACE_SLASH_CENTER_Y =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_SPACE_SLASH_CENTER_Z =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_SPACE_SLASH_DISTORTION_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_WORLD_TIME_STOP_PHASE =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_WORLD_TIME_STOP_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_WORLD_TIME_STOP_TOTAL_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_X =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Y =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Z =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_NUKE_FLASH_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_BLACK_HOLE_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_DUPLICATE_REMAINING_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_SUMMONING_RITUAL_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_FORBIDDEN_ZONE_TICKS =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135028_);

}
