package com.welsavex.vskillmkill97.entity;
import com.welsavex.vskillmkill97.config.Killmkill97Config;
import com.welsavex.vskillmkill97.entity.ai.Killmkill97MoveControl;
import com.welsavex.vskillmkill97.entity.ai.OrbitTargetGoal;
import com.welsavex.vskillmkill97.network.DeathRayChargeSoundSync;
import com.welsavex.vskillmkill97.registry.ModChunkTickets;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModEntities;
import com.welsavex.vskillmkill97.registry.ModGameRules;
import com.welsavex.vskillmkill97.registry.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import com.mojang.logging.LogUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ToolActions;
import org.slf4j.Logger;

public final class Killmkill97Entity extends PathfinderMob {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Base value given to the maximum-health attribute in createAttributes. watchdogServerPulse
     * compares validatedHealth against it before healing, and reconcileValidatedState pins the
     * attribute base to VALIDATED_MAX_HEALTH, which holds the same 1024, so the two must stay
     * equal.
     */
    public static final double MAX_HEALTH = 1_024.0D;

    /**
     * Only fed to the attack-damage attribute in createAttributes; every skill in this class
     * passes its own damage constant to m_6469_ instead of reading the attribute, so changing this
     * value changes no skill damage.
     */
    public static final double PLACEHOLDER_ATTACK_DAMAGE = 480.0D;
    public static final double FLIGHT_SPEED = 1.05D;
    public static final double TARGET_ACQUISITION_RANGE = 512.0D;
    public static final double ORBIT_RADIUS = 6.0D;
    /**
     * Radians added per server tick to the orbit angle. m_8099_ copies the value into
     * OrbitTargetGoal once when goals are registered, while watchdogFallbackMovementInternal reads
     * it on every call, so a change made after registration reaches only the fallback path. At
     * 0.105 one full circle takes 2π / 0.105 ≈ 60 ticks.
     */
    public static double ORBIT_ANGULAR_SPEED = 0.105D;
    /**
     * When true, the fallback orbit adds ORBIT_HEIGHT_OFFSET plus a sine bob of ±0.75 to the
     * wanted height; when false the boss's vertical center is aligned with the target's vertical
     * center.
     */
    public static boolean ORBIT_ABOVE_TARGET = true;
    public static final double ORBIT_HEIGHT_OFFSET = 2.5D;
    public static final int DEATH_ANIMATION_TICKS = 200;
    /**
     * The three non-final values below form applyPassiveDamageReductions: a hit is first capped at
     * 64, then reduced by a flat 10, then multiplied by 0.2. A 1000-point hit becomes min(64,
     * 1000) = 64, then 54, then 10.8, which is the most a single hit can remove; any hit of 10 or
     * less leaves nothing and is refused.
     */
    public static float MAGIC_SHIELD_DAMAGE_CAP = 64.0F;
    public static float BARRIER_REDUCTION = 10.0F;
    public static float SHIELD_DAMAGE_MULTIPLIER = 0.2F;
    /**
     * Length in server ticks of the window after an accepted hit during which
     * resolveIncomingDamage refuses further hits, unless a Singularium arrow bypass applies;
     * watchdogServerPulse counts it down at most once per server tick.
     */
    public static final int FORCED_INVULNERABILITY_TICKS = 10;
    /**
     * Vertical half-height of the target search boxes used by WideRangeTargetGoal and by the
     * aggressor scan in ensureWatchdogTarget, so targets up to 128 blocks above or below are found
     * regardless of the horizontal range.
     */
    private static final double TARGET_SCAN_VERTICAL_RANGE = 128.0D;
    /**
     * The first three intervals are passed as the random interval to the target goals; the
     * aggressor interval is compared with game time and gates how often ensureWatchdogTarget scans
     * for mobs that are targeting this boss.
     */
    private static final int PLAYER_TARGET_SCAN_INTERVAL = 20;
    private static final int VILLAGE_TARGET_SCAN_INTERVAL = 40;
    private static final int UNIVERSAL_TARGET_SCAN_INTERVAL = 40;
    private static final int AGGRESSOR_TARGET_SCAN_INTERVAL = 20;
    /**
     * applyAntiAirToFlyingTarget sets a flying target's vertical motion to min(current, -1.5), so
     * a target already falling faster than that keeps its own speed.
     */
    private static final double ANTI_AIR_DOWNWARD_SPEED = 1.5D;
    /**
     * Ticks between dashes; the counter only decreases on ticks that have a lockable target and
     * reach the basic-skill section of prepareCombatTick.
     */
    public static int DASH_INTERVAL_TICKS = 100;
    public static final float DASH_DAMAGE = 1_200.0F;
    public static final double DASH_SPEED = 4.8D;
    public static final double DASH_RETURN_SPEED = 3.2D;
    public static final double DASH_KNOCKBACK_HORIZONTAL = 2.2D;
    public static final double DASH_KNOCKBACK_VERTICAL = 0.45D;
    /**
     * A dash travels the distance to the target plus 8, clamped to 8..32 blocks. For a target 10
     * blocks away that is 18 blocks; at 4.8 per tick finishCombatTick subtracts 4.8 four times (18
     * → 13.2 → 8.4 → 3.6 → -1.2) before switching to the return.
     */
    private static final double DASH_PASS_TARGET_DISTANCE = 8.0D;
    private static final double DASH_MAX_DISTANCE = 32.0D;
    /**
     * Return duration is ceil(distance / 3.2) clamped to 5..15, then multiplied by 1.5 and rounded
     * up: an 18-block return gives ceil(5.625) = 6, then 9 ticks; a 1-block return is raised to 5
     * and gives ceil(7.5) = 8 ticks.
     */
    private static final int DASH_MIN_RETURN_TICKS = 5;
    private static final int DASH_MAX_RETURN_TICKS = 15;
    private static final double DASH_RETURN_DURATION_MULTIPLIER = 1.5D;

    /**
     * Ticks between hitscan lasers. A laser charges for LASER_CHARGE_TICKS without moving, fires
     * once, and leaves a beam visible for LASER_FADE_TICKS through DATA_LASER_TICKS.
     */
    public static int LASER_INTERVAL_TICKS = 115;
    public static final int LASER_CHARGE_TICKS = 10;
    public static final int LASER_FADE_TICKS = 30;
    public static final float LASER_DAMAGE = 2_000.0F;
    public static final float LASER_FIRE_SECONDS = 5.0F;
    public static final double LASER_RANGE = 256.0D;
    /**
     * Each candidate's bounding box is inflated by this amount before the beam segment is tested
     * against it, so the beam behaves as a 0.275-block-thick line.
     */
    public static final double LASER_HIT_RADIUS = 0.275D;

    public static int THROWN_BLOCK_INTERVAL_TICKS = 224;
    public static final float THROWN_BLOCK_DAMAGE = 1_400.0F;
    /**
     * launchRandomBlocks scans a 15 × 9 × 15 box (2,025 positions) around the target with these
     * half-sizes.
     */
    private static final int THROWN_BLOCK_SEARCH_RADIUS = 7;
    private static final int THROWN_BLOCK_SEARCH_HEIGHT = 4;
    /**
     * A diagonal laser attack fires 3 volleys 8 ticks apart; each volley is 5 parallel beams
     * spaced 2.25 blocks sideways, dipping 25 degrees and turned 25 degrees left or right of the
     * target's facing.
     */
    public static int DIAGONAL_LASER_INTERVAL_TICKS = 400;
    public static final int DIAGONAL_LASER_VOLLEY_COUNT = 3;
    public static final int DIAGONAL_LASER_VOLLEY_SPACING_TICKS = 8;
    public static final int DIAGONAL_LASER_BEAM_COUNT = 5;
    public static final double DIAGONAL_LASER_BEAM_SPACING = 2.25D;
    public static final double DIAGONAL_LASER_ANGLE_DEGREES = 25.0D;
    public static final float DIAGONAL_LASER_DAMAGE = 400.0F;
    public static int EXPLOSION_SKILL_INTERVAL_TICKS = 165;
    /**
     * useExplosionSkill spreads these 128 orbs over a sphere; each gets a random speed between the
     * min and max below and a lifetime of 32 plus nextInt(17), so 32 to 48 ticks.
     */
    public static final int EXPLOSION_SKILL_PROJECTILE_COUNT = 128;
    public static final float EXPLOSION_SKILL_SELF_RADIUS = 6.0F;
    private static final double EXPLOSION_SKILL_PROJECTILE_MIN_SPEED = 0.65D;
    private static final double EXPLOSION_SKILL_PROJECTILE_MAX_SPEED = 1.0D;
    private static final int EXPLOSION_SKILL_PROJECTILE_MIN_LIFETIME = 32;
    private static final int EXPLOSION_SKILL_PROJECTILE_LIFETIME_VARIANCE = 17;
    /**
     * Golden angle in radians, π(3 − √5) ≈ 2.39996; stepping each orb's azimuth by it keeps
     * neighbouring orbs on the sphere from lining up in columns.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0D - Math.sqrt(5.0D));
    public static int BOMBARDMENT_INTERVAL_TICKS = 250;
    /**
     * useBombardment spawns 16 + nextInt(9) meteors, so 16 to 24, matching the two bounds here.
     */
    public static final int BOMBARDMENT_MIN_METEORS = 16;
    public static final int BOMBARDMENT_MAX_METEORS = 24;
    public static final double BOMBARDMENT_SPAWN_HEIGHT = 50.0D;
    public static final double BOMBARDMENT_SPAWN_SPREAD = 12.0D;
    public static final double BOMBARDMENT_AIM_ERROR = 6.0D;
    public static final double BOMBARDMENT_INITIAL_UPWARD_SPEED = 0.35D;
    /**
     * Horizontal meteor velocity is the spawn-to-aim offset divided by this value, so with no
     * other forces a meteor would cover that offset in 52 ticks; vertical velocity starts at
     * BOMBARDMENT_INITIAL_UPWARD_SPEED.
     */
    private static final double BOMBARDMENT_ESTIMATED_FLIGHT_TICKS = 52.0D;
    private static final int BOMBARDMENT_METEOR_LIFETIME_TICKS = 200;

    public static int SKY_LASER_INTERVAL_TICKS = 650;
    /**
     * A sky laser fires one beam per tick until 64 random beams in a 16 × 16 square around the
     * cast position have fired, preceded by one beam on the target when it stood inside that
     * square at cast time.
     */
    public static final int SKY_LASER_BEAM_COUNT = 64;
    public static final double SKY_LASER_AREA_HALF_SIZE = 8.0D;
    public static final double SKY_LASER_SPAWN_HEIGHT = 48.0D;
    public static final int SKY_LASER_FADE_TICKS = 30;
    public static final float SKY_LASER_DAMAGE = 2_000.0F;

    public static int TARGET_LOCK_INTERVAL_TICKS = 310;
    /**
     * While target lock runs (40 ticks) the target gets a 2-tick effect at amplifier 255 refreshed
     * every tick, so the effect ends 2 ticks after the lock does.
     */
    public static final int TARGET_LOCK_DURATION_TICKS = 40;
    private static final int TARGET_LOCK_SLOWNESS_DURATION_TICKS = 2;
    public static int FORBIDDEN_ZONE_INTERVAL_TICKS = 1_290;
    /**
     * The forbidden zone lasts 200 ticks, growing over the first 15 and shrinking over the last
     * 15; its half-width is 24 blocks times getForbiddenZoneScale, and the render height widens
     * the render box.
     */
    public static final int FORBIDDEN_ZONE_DURATION_TICKS = 200;
    public static final int FORBIDDEN_ZONE_EASE_TICKS = 15;
    public static final double FORBIDDEN_ZONE_HALF_SIZE = 24.0D;
    public static final double FORBIDDEN_ZONE_RENDER_HEIGHT = 1_024.0D;

    public static int GROUND_SLAM_INTERVAL_TICKS = 625;
    /**
     * Ground slam: rise to 20 blocks above the target at up to 2.5 blocks per tick, count as
     * arrived within 0.35 blocks, hover 1 tick, then drop onto the surface below the target.
     */
    public static final int GROUND_SLAM_HOVER_TICKS = 1;
    public static final double GROUND_SLAM_HEIGHT = 20.0D;
    private static final double GROUND_SLAM_ASCENT_SPEED = 2.5D;
    private static final double GROUND_SLAM_LANDING_DISTANCE = 0.35D;
    private static final double GROUND_SLAM_LANDING_DISTANCE_SQUARED =
            GROUND_SLAM_LANDING_DISTANCE * GROUND_SLAM_LANDING_DISTANCE;
    /**
     * Per-slam effects: explosion radius, damage to every living entity in a cube of half-size
     * GROUND_SLAM_AREA_HALF_SIZE, blocks thrown from a 19 × 11 × 19 search box, and 3 beams
     * growing over 10 ticks and fading over 100.
     */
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
    /**
     * Continuous variant: 8 chained slams using the larger radius, damage, area and block count
     * below, and yellow instead of white beams.
     */
    public static final int CONTINUOUS_GROUND_SLAM_COUNT = 8;
    public static final float CONTINUOUS_GROUND_SLAM_EXPLOSION_RADIUS = 16.0F;
    public static final float CONTINUOUS_GROUND_SLAM_DAMAGE = 12_000.0F;
    public static final double CONTINUOUS_GROUND_SLAM_AREA_HALF_SIZE = 6.0D;
    public static final int CONTINUOUS_GROUND_SLAM_BLOCK_COUNT = 50;

    public static int SPACE_SLASH_INTERVAL_TICKS = 1_200;
    /**
     * Space slash timeline: approach the target, 30 ticks of charge pinned at the center, 60 ticks
     * of time stop in which the boss darts between random waypoints, then the strike on the
     * 16-block cube. The phase constants are the values stored in DATA_SPACE_SLASH_PHASE.
     */
    public static final int SPACE_SLASH_CHARGE_TICKS = 30;
    public static final int SPACE_SLASH_TIME_STOP_TICKS = 60;
    public static final int SPACE_SLASH_DISTORTION_TICKS = 16;
    public static final int SPACE_SLASH_TRACE_FADE_TICKS = 20;
    /**
     * Number of ticks applyPendingSpaceSlashPlayerRollbacks keeps re-applying a saved player state
     * after a slash left that player standing.
     */
    private static final int SPACE_SLASH_PLAYER_ROLLBACK_REASSERTION_TICKS = 40;
    public static final double SPACE_SLASH_HALF_SIZE = 8.0D;
    public static final double SPACE_SLASH_MOVEMENT_SPEED = 4.25D;
    private static final double SPACE_SLASH_APPROACH_SPEED = 3.5D;
    private static final double SPACE_SLASH_APPROACH_DISTANCE = 0.35D;
    private static final double SPACE_SLASH_APPROACH_DISTANCE_SQUARED =
            SPACE_SLASH_APPROACH_DISTANCE * SPACE_SLASH_APPROACH_DISTANCE;
    private static final double SPACE_SLASH_WAYPOINT_HALF_SIZE = 5.75D;
    public static final int SPACE_SLASH_FRAGMENT_COUNT = 128;
    public static final int SPACE_SLASH_PHASE_IDLE = 0;
    public static final int SPACE_SLASH_PHASE_CHARGE = 1;
    public static final int SPACE_SLASH_PHASE_TIME_STOP = 2;

    /**
     * The health checks in canUseSecretSkills and canUseUltimateSkills use 768 and 512, which
     * equal these fractions of the 1024 ledger maximum.
     */
    public static final float SECRET_SKILL_HEALTH_THRESHOLD = 0.75F;
    public static final float ULTIMATE_SKILL_HEALTH_THRESHOLD = 0.5F;
    public static int HEAVENFALL_INTERVAL_TICKS = 1_840;
    public static int DEATH_RAY_INTERVAL_TICKS = 1_800;
    /**
     * Death ray: 100 ticks of charge tracking the target, then 60 ticks of firing with damage
     * every tick and terrain melting every 4 ticks, plus one pulse of each at the moment it fires.
     */
    public static final int DEATH_RAY_CHARGE_TICKS = 100;
    public static final int DEATH_RAY_FIRE_TICKS = 60;
    public static final int DEATH_RAY_FADE_TICKS = 20;
    public static final double DEATH_RAY_RANGE = 256.0D;
    public static final double DEATH_RAY_HIT_RADIUS = 1.1D;
    public static final float DEATH_RAY_DAMAGE = 3_200.0F;
    public static final float DEATH_RAY_FIRE_SECONDS = 10.0F;
    private static final int DEATH_RAY_DAMAGE_INTERVAL_TICKS = 1;
    /**
     * Terrain is sampled every 4 blocks along the 256-block beam, giving indices 0..64 (65
     * samples), and 5 are processed per melt call. The fire pulse handles 0..4 and the 15 calls on
     * elapsed ticks 4, 8, ... 60 handle 75 more, so the whole beam is covered before firing ends.
     */
    private static final int DEATH_RAY_BLOCK_INTERVAL_TICKS = 4;
    private static final int DEATH_RAY_BLOCK_RADIUS = 4;
    private static final double DEATH_RAY_BLOCK_SAMPLE_SPACING = 4.0D;
    private static final int DEATH_RAY_BLOCK_SAMPLES_PER_PULSE = 5;

    public static int NUKE_INTERVAL_TICKS = 2_540;
    public static final int NUKE_CHARGE_TICKS = 200;
    public static final int NUKE_FLASH_FADE_TICKS = 100;
    private static final int NUKE_DESTRUCTION_TICKS = 5;
    /**
     * The nuke erases a sphere of radius 48 by scanning its bounding cube: side 97, so 97³ =
     * 912,673 candidates, split over 5 ticks as (912,673 + 4) / 5 = 182,535 per tick, the last
     * tick taking the remaining 182,533.
     */
    public static final int NUKE_RADIUS = 48;
    private static final int NUKE_RADIUS_SQUARED = NUKE_RADIUS * NUKE_RADIUS;
    private static final int NUKE_CUBE_SIDE_LENGTH = NUKE_RADIUS * 2 + 1;
    private static final int NUKE_CUBE_CANDIDATE_COUNT =
            NUKE_CUBE_SIDE_LENGTH * NUKE_CUBE_SIDE_LENGTH * NUKE_CUBE_SIDE_LENGTH;
    /**
     * Multiplier that scrambles the scan order. 97 is prime and 524,287 = 97 × 5,405 + 2, so the
     * stride shares no factor with 97³ and cursor × stride mod 912,673 visits every candidate
     * exactly once across the 912,673 cursor values.
     */
    private static final int NUKE_CANDIDATE_STRIDE = 524_287;
    private static final int NUKE_CANDIDATES_PER_TICK =
            (NUKE_CUBE_CANDIDATE_COUNT + NUKE_DESTRUCTION_TICKS - 1) / NUKE_DESTRUCTION_TICKS;
    /**
     * At most 1,024 snapshotted entities are damaged per nuke tick. Residue rolls are 0..99: the
     * LAVA chance covers rolls 0..7 and the MAGMA chance the next 6, which is why
     * placeNukeSurfaceResidue compares against 8 and 14.
     */
    private static final int NUKE_ENTITIES_PER_TICK = 1_024;
    private static final int NUKE_LAVA_CHANCE_PERCENT = 8;
    private static final int NUKE_MAGMA_CHANCE_PERCENT = 6;
    private static final float NUKE_DAMAGE = 1_000_000.0F;
    /**
     * Chunk radius forced around the nuke center while it explodes: 9 × 9 chunks.
     */
    private static final int NUKE_CHUNK_TICKET_RADIUS = 4;

    public static int BLACK_HOLE_INTERVAL_TICKS = 2_180;
    public static final int BLACK_HOLE_DURATION_TICKS = 200;
    /**
     * Black hole: entities within 32 blocks are pulled toward the center each tick; living
     * entities whose box comes within 5 blocks take 2,000 damage and other entities are removed
     * there.
     */
    public static final double BLACK_HOLE_RADIUS = 5.0D;
    public static final double BLACK_HOLE_PULL_RADIUS = 32.0D;
    public static final float BLACK_HOLE_DAMAGE = 2_000.0F;
    /**
     * Per tick, launchBlackHoleBlocks checks at most 384 entries of BLACK_HOLE_BLOCK_OFFSETS and
     * launches at most 12 blocks; the 2-chunk ticket radius gives 5 × 5 chunks.
     */
    private static final int BLACK_HOLE_BLOCKS_PER_TICK = 12;
    private static final int BLACK_HOLE_BLOCK_SEARCH_RADIUS = 16;
    private static final int BLACK_HOLE_BLOCK_SCAN_STEPS_PER_TICK = 384;
    private static final int BLACK_HOLE_CHUNK_TICKET_RADIUS = 2;
    /**
     * Offsets of the shell between radius 5 (exclusive) and 16 (inclusive), sorted nearest first,
     * built once and shared by all instances.
     */
    private static final List<BlockPos> BLACK_HOLE_BLOCK_OFFSETS =
            createBlackHoleBlockOffsets();

    public static int BUFFALO_INTERVAL_TICKS = 1_145;
    /**
     * Buffalo: 8 dashes; between dashes the boss waits 8 ticks, teleports to a random point 6 to
     * 12 blocks from the target, waits 2 more ticks, then dashes again. Each dash tick leaves an
     * afterimage living 8 ticks.
     */
    public static final int BUFFALO_DASH_COUNT = 8;
    public static final float BUFFALO_DASH_DAMAGE = 6_000.0F;
    private static final double BUFFALO_TELEPORT_MIN_RADIUS = 6.0D;
    private static final double BUFFALO_TELEPORT_MAX_RADIUS = 12.0D;
    private static final int BUFFALO_TELEPORT_DELAY_TICKS = 8;
    private static final int BUFFALO_POST_TELEPORT_DELAY_TICKS = 2;
    private static final int BUFFALO_AFTERIMAGE_LIFETIME_TICKS = 8;

    public static int LASER_BARRAGE_INTERVAL_TICKS = 940;
    /**
     * Laser barrage fires one shot per tick for 100 ticks; the aim lags 4 ticks behind the target
     * through the 5-entry position history.
     */
    public static final int LASER_BARRAGE_DURATION_TICKS = 100;
    public static final int LASER_BARRAGE_TARGET_DELAY_TICKS = 4;
    public static final int LASER_BARRAGE_BEAM_LIFETIME_TICKS = 20;
    public static int GUARDIAN_WITHER_INTERVAL_TICKS = 990;
    /**
     * Guardian withers are spawned on a ring of radius 5 around the boss's center, 10 at 36-degree
     * spacing.
     */
    public static final int GUARDIAN_WITHER_COUNT = 10;
    private static final double GUARDIAN_WITHER_SUMMON_RADIUS = 5.0D;

    public static int BLOCK_REBELLION_INTERVAL_TICKS = 1_080;
    /**
     * Block rebellion launches one nearby block every 4 ticks for 100 ticks (25 launches), picking
     * from a 21 × 13 × 21 box around the boss.
     */
    public static final int BLOCK_REBELLION_DURATION_TICKS = 100;
    public static final int BLOCK_REBELLION_LAUNCH_INTERVAL_TICKS = 4;
    private static final int BLOCK_REBELLION_SEARCH_RADIUS = 10;
    private static final int BLOCK_REBELLION_SEARCH_HEIGHT = 6;
    public static int CLUSTER_BOMB_INTERVAL_TICKS = 1_170;
    /**
     * Cluster bomb fires 5 primary orbs at 1.15 blocks per tick that live up to 80 ticks.
     */
    public static final int CLUSTER_BOMB_PRIMARY_COUNT = 5;
    private static final double CLUSTER_BOMB_PRIMARY_SPEED = 1.15D;
    private static final int CLUSTER_BOMB_PRIMARY_LIFETIME_TICKS = 80;
    public static int GREAT_SWORD_INTERVAL_TICKS = 1_197;

    public static int WORLD_TIME_STOP_INTERVAL_TICKS = 1_310;
    /**
     * World time stop: 40 ticks of charge, then an active phase between 80 and 180 ticks depending
     * on missing health; the gray overlay fades in over 47 ticks and the cuboid visual runs 60
     * ticks. Phase constants are the values of DATA_WORLD_TIME_STOP_PHASE.
     */
    public static final int WORLD_TIME_STOP_CHARGE_TICKS = 40;
    public static final int WORLD_TIME_STOP_MIN_DURATION_TICKS = 80;
    public static final int WORLD_TIME_STOP_MAX_DURATION_TICKS = 180;
    public static final int WORLD_TIME_STOP_GRAY_FADE_TICKS = 47;
    public static final int WORLD_TIME_STOP_CUBOID_TICKS = 60;
    public static final int WORLD_TIME_STOP_PHASE_IDLE = 0;
    public static final int WORLD_TIME_STOP_PHASE_CHARGE = 1;
    public static final int WORLD_TIME_STOP_PHASE_ACTIVE = 2;

    /**
     * A duplicate lives 3,000 + 40 = 3,040 ticks and fades over its last 40. The summon cooldown
     * is 3,040 − 300 = 2,740 and the recycle delay 3,040 + 2,740 = 5,780, which is what
     * duplicateCooldownTicks is reset to. These are computed once at class initialization, so
     * assigning DUPLICATE_COOLDOWN_TICKS later doesn't update DUPLICATE_RECYCLE_TICKS.
     */
    public static final int DUPLICATE_HOLD_TICKS = 3_000;
    public static final int DUPLICATE_FADE_TICKS = 40;
    public static final int DUPLICATE_LIFETIME_TICKS =
        DUPLICATE_HOLD_TICKS + DUPLICATE_FADE_TICKS;
    public static int DUPLICATE_COOLDOWN_TICKS = DUPLICATE_LIFETIME_TICKS - 300;
    public static int DUPLICATE_RECYCLE_TICKS =
        DUPLICATE_LIFETIME_TICKS + DUPLICATE_COOLDOWN_TICKS;
    public static float DUPLICATE_DAMAGE_MULTIPLIER = 0.25F;

    /**
     * Length of the summoning ritual; tickSummoningRitual and m_7378_ divide by the literal 200,
     * which must stay equal to it.
     */
    public static final int SUMMONING_RITUAL_TICKS = 200;
    /**
     * Synced values read by client-side getters for rendering; each is registered here, given a
     * default in m_8097_, and written only by server-side code.
     */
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

    /** Player state captured before a space slash so it can be reasserted afterwards. */
    private static final class SpaceSlashPlayerRollback {
        /**
         * Captured from the player by captureSpaceSlashPlayerRollback just before the first kill
         * attempt: current health, maximum-health base value and the three counters f_20916_,
         * f_20919_ and f_19802_.
         */
        private final float health;
        private final double maximumHealthBase;
        private final int hurtTime;
        private final int deathTime;
        private final int invulnerableTime;
        /**
         * Counted down by applyPendingSpaceSlashPlayerRollbacks once per tick in which the player
         * is online and alive; the entry is dropped when it reaches 0, so a state is re-applied at
         * most 40 times.
         */
        private int remainingReassertionTicks = SPACE_SLASH_PLAYER_ROLLBACK_REASSERTION_TICKS;

        private SpaceSlashPlayerRollback(float health, double maximumHealthBase, int hurtTime, int deathTime,
                int invulnerableTime) {
            this.health = health;
            this.maximumHealthBase = maximumHealthBase;
            this.hurtTime = hurtTime;
            this.deathTime = deathTime;
            this.invulnerableTime = invulnerableTime;
        }

        private float health() {
            return health;
        }

        private double maximumHealthBase() {
            return maximumHealthBase;
        }

        private int hurtTime() {
            return hurtTime;
        }

        private int deathTime() {
            return deathTime;
        }

        private int invulnerableTime() {
            return invulnerableTime;
        }
    }

    /**
     * Attack that owns the boss's movement; at most one runs at a time, held in primaryAttack with
     * primaryAttackTicks as its countdown or step counter. prepareCombatTick sets motion for the
     * running value before the superclass tick and finishCombatTick advances it afterwards; only
     * NONE lets new primary skills start.
     */
    private enum PrimaryAttack {
        NONE,
        SUMMONING_RITUAL,
        DASH_OUTBOUND,
        DASH_RETURN,
        /**
         * Buffalo cycle: BUFFALO_DASH → BUFFALO_TELEPORT_WAIT (8 ticks) → teleport →
         * BUFFALO_POST_TELEPORT_WAIT (2 ticks) → next BUFFALO_DASH, until the dash count runs out.
         */
        BUFFALO_DASH,
        BUFFALO_TELEPORT_WAIT,
        BUFFALO_POST_TELEPORT_WAIT,
        LASER_CHARGE,
        DEATH_RAY_CHARGE,
        DEATH_RAY_FIRING,
        NUKE_CHARGING,
        NUKE_EXPLODING,
        BLACK_HOLE_ACTIVE,
        GREAT_SWORD_SWING,
        SPACE_SLASH_APPROACH,
        TARGET_LOCK,
        GROUND_SLAM_ASCENT,
        GROUND_SLAM_HOVER
    }

    /**
     * Center of the forbidden zone, written by beginForbiddenZone and read back by
     * tickForbiddenZone and clients through getForbiddenZoneCenter.
     */
    private static final EntityDataAccessor<Float> DATA_FORBIDDEN_ZONE_CENTER_X =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_FORBIDDEN_ZONE_CENTER_Y =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_FORBIDDEN_ZONE_CENTER_Z =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135029_);
    /**
     * Set once by beginDeathAnimation; while true, m_8119_ skips combat and m_21224_ reports true.
     */
    private static final EntityDataAccessor<Boolean> DATA_DEATH_ANIMATION =
            SynchedEntityData.m_135353_(Killmkill97Entity.class, EntityDataSerializers.f_135035_);

    /**
     * watchdogServerPulse adds this much health every 20 server ticks through m_5634_, so an idle
     * boss regains 60 health per 1,200 ticks, skipped while the ritual runs.
     */
    public static final float SELF_HEAL_AMOUNT = 1.0F;
    public static final int SELF_HEAL_INTERVAL_TICKS = 20;

    /**
     * NBT keys. m_7380_ and m_7378_ write the same strings out directly, so each constant and its
     * literal must stay identical for saved data to load back.
     */
    private static final String VALIDATED_HEALTH_TAG = "Killmkill97ValidatedHealth";
    private static final String FORCED_INVULNERABILITY_TAG = "Killmkill97ForcedInvulnerability";
    private static final String DASH_COOLDOWN_TAG = "Killmkill97DashCooldown";
    private static final String LASER_COOLDOWN_TAG = "Killmkill97LaserCooldown";
    private static final String THROWN_BLOCK_COOLDOWN_TAG = "Killmkill97ThrownBlockCooldown";
    private static final String DIAGONAL_LASER_COOLDOWN_TAG = "Killmkill97DiagonalLaserCooldown";
    private static final String DIAGONAL_LASER_VOLLEYS_TAG = "Killmkill97DiagonalLaserVolleys";
    private static final String DIAGONAL_LASER_DELAY_TAG = "Killmkill97DiagonalLaserDelay";
    private static final String EXPLOSION_SKILL_COOLDOWN_TAG = "Killmkill97ExplosionSkillCooldown";
    private static final String BOMBARDMENT_COOLDOWN_TAG = "Killmkill97BombardmentCooldown";
    private static final String SKY_LASER_COOLDOWN_TAG = "Killmkill97SkyLaserCooldown";
    private static final String SKY_LASER_SHOT_INDEX_TAG = "Killmkill97SkyLaserShotIndex";
    private static final String SKY_LASER_TARGET_BEAM_TAG = "Killmkill97SkyLaserTargetBeam";
    private static final String SKY_LASER_CENTER_X_TAG = "Killmkill97SkyLaserCenterX";
    private static final String SKY_LASER_CENTER_Y_TAG = "Killmkill97SkyLaserCenterY";
    private static final String SKY_LASER_CENTER_Z_TAG = "Killmkill97SkyLaserCenterZ";
    private static final String SKY_LASER_TARGET_X_TAG = "Killmkill97SkyLaserTargetX";
    private static final String SKY_LASER_TARGET_Y_TAG = "Killmkill97SkyLaserTargetY";
    private static final String SKY_LASER_TARGET_Z_TAG = "Killmkill97SkyLaserTargetZ";
    private static final String TARGET_LOCK_COOLDOWN_TAG = "Killmkill97TargetLockCooldown";
    private static final String FORBIDDEN_ZONE_COOLDOWN_TAG = "Killmkill97ForbiddenZoneCooldown";
    private static final String GROUND_SLAM_COOLDOWN_TAG = "Killmkill97GroundSlamCooldown";
    private static final String CONTINUOUS_GROUND_SLAM_COOLDOWN_TAG = "Killmkill97ContinuousGroundSlamCooldown";
    private static final String SPACE_SLASH_COOLDOWN_TAG = "Killmkill97SpaceSlashCooldown";
    private static final String BUFFALO_COOLDOWN_TAG = "Killmkill97BuffaloCooldown";
    private static final String LASER_BARRAGE_COOLDOWN_TAG = "Killmkill97LaserBarrageCooldown";
    private static final String GUARDIAN_WITHER_COOLDOWN_TAG = "Killmkill97GuardianWitherCooldown";
    private static final String BLOCK_REBELLION_COOLDOWN_TAG = "Killmkill97BlockRebellionCooldown";
    private static final String CLUSTER_BOMB_COOLDOWN_TAG = "Killmkill97ClusterBombCooldown";
    private static final String GREAT_SWORD_COOLDOWN_TAG = "Killmkill97GreatSwordCooldown";
    private static final String WORLD_TIME_STOP_COOLDOWN_TAG = "Killmkill97WorldTimeStopCooldown";
    private static final String HEAVENFALL_COOLDOWN_TAG = "Killmkill97HeavenfallCooldown";
    private static final String DEATH_RAY_COOLDOWN_TAG = "Killmkill97DeathRayCooldown";
    private static final String NUKE_COOLDOWN_TAG = "Killmkill97NukeCooldown";
    private static final String BLACK_HOLE_COOLDOWN_TAG = "Killmkill97BlackHoleCooldown";
    private static final String DUPLICATE_COOLDOWN_TAG = "Killmkill97DuplicateCooldown";
    private static final String DUPLICATE_REMAINING_TICKS_TAG = "Killmkill97DuplicateRemainingTicks";
    private static final String SUMMONING_RITUAL_REMAINING_TICKS_TAG = "Killmkill97SummoningRitualRemainingTicks";
    private static final String FORCED_CHUNKS_TAG = "Killmkill97ForcedChunks";

    /**
     * Radius in chunks forced around the boss and around its locked target: 3 × 3 chunks each.
     */
    private static final int CHUNK_TICKET_RADIUS = 1;
    /**
     * enforceTrustedPosition ignores drifts up to √1e-6 = 0.001 blocks.
     */
    private static final double POSITION_WATCHDOG_EPSILON_SQUARED = 1.0E-6D;
    /**
     * Health ledger: the boss's authoritative health. m_21223_ reports it once healthLedgerReady
     * is set, and restoreActualHealthFromLedger copies it into the superclass's stored health;
     * accepted changes come only from resolveIncomingDamage, m_5634_, the ritual, the health
     * command and the watchdog restore.
     */
    private float validatedHealth = VALIDATED_MAX_HEALTH;
    /**
     * False only during construction before the ledger is set up and during m_7378_, so superclass
     * loading can write stored health directly.
     */
    private boolean healthLedgerReady;
    /**
     * Set around calls that write the superclass health themselves, so the m_21153_ override lets
     * them through instead of reverting them.
     */
    private boolean internalHealthChange;
    /**
     * True while super.m_6469_ runs inside resolveIncomingDamage; it stops
     * restoreActualHealthFromLedger from overwriting the hit and stops m_6667_ from starting a
     * death in the middle of it.
     */
    private boolean processingLegitimateDamage;
    /**
     * Re-entrancy guard for m_6469_: a hurt call made while one is being resolved returns false.
     */
    private boolean resolvingIncomingDamage;
    /**
     * Local copies of the authorization state, set alongside the Killmkill97LifecycleGuard calls;
     * isLegitimateDeathAuthorized and isAdministrativeRemovalAuthorized read the guard itself.
     */
    private boolean legitimateDeathAuthorized;
    private boolean administrativeRemovalAuthorized;
    /**
     * Makes flagSecurityViolation report and remove only once per instance.
     */
    private boolean securityViolationHandled;
    /**
     * Set at the end of the constructor so the first reconcile during construction copies the
     * ledger into stored health instead of comparing the two.
     */
    private boolean securityChecksReady;
    /**
     * Set only by removeUnauthorizedDimensionCopy and read back through
     * isWatchdogDimensionCleanupAuthorized.
     */
    private boolean watchdogDimensionCleanupAuthorized;
    private boolean trustedPositionReady;
    /**
     * Last position accepted by acceptCurrentPositionAsTrusted; enforceTrustedPosition moves the
     * boss back to it when something else moved it in between.
     */
    private Vec3 trustedPosition = Vec3.f_82478_;
    /**
     * Server tick of the last self-heal, so two pulses in the same server tick heal only once.
     */
    private long lastSelfHealServerTick = Long.MIN_VALUE;
    /**
     * Forced-invulnerability countdown and the server tick of its last decrement (or of the hit
     * that set it), so the countdown drops at most once per server tick.
     */
    private int forcedInvulnerabilityTicks;
    private long lastForcedInvulnerabilityServerTick = Long.MIN_VALUE;
    /**
     * Game time of the last aggressor scan; MIN_VALUE means no scan yet and lets the first call
     * run immediately.
     */
    private long lastAggressorTargetScanGameTime = Long.MIN_VALUE;
    private PrimaryAttack primaryAttack = PrimaryAttack.NONE;
    private int primaryAttackTicks;
    /**
     * Skill cooldowns start at their full intervals, so no skill fires until its interval has
     * passed after spawn; loaded values are clamped to 0..interval.
     */
    private int dashCooldownTicks = Killmkill97Entity.DASH_INTERVAL_TICKS;
    private int laserCooldownTicks = Killmkill97Entity.LASER_INTERVAL_TICKS;
    private int thrownBlockCooldownTicks = Killmkill97Entity.THROWN_BLOCK_INTERVAL_TICKS;
    private int diagonalLaserCooldownTicks = Killmkill97Entity.DIAGONAL_LASER_INTERVAL_TICKS;
    /**
     * Volleys left in the current diagonal laser attack and ticks until the next one; 0 remaining
     * means idle.
     */
    private int diagonalLaserVolleysRemaining;
    private int diagonalLaserVolleyDelayTicks;
    private int explosionSkillCooldownTicks = Killmkill97Entity.EXPLOSION_SKILL_INTERVAL_TICKS;
    private int bombardmentCooldownTicks = Killmkill97Entity.BOMBARDMENT_INTERVAL_TICKS;
    private int skyLaserCooldownTicks = Killmkill97Entity.SKY_LASER_INTERVAL_TICKS;
    /**
     * Index of the next random sky beam; equal to SKY_LASER_BEAM_COUNT means no sky laser runs, so
     * the field starts there.
     */
    private int skyLaserShotIndex = SKY_LASER_BEAM_COUNT;
    /**
     * True while the single beam aimed at the target's saved position is still to fire.
     */
    private boolean skyLaserTargetBeamPending;
    private int groundSlamCooldownTicks = Killmkill97Entity.GROUND_SLAM_INTERVAL_TICKS;
    private int continuousGroundSlamCooldownTicks = Killmkill97Entity.CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS;
    /**
     * Slams left in a continuous ground slam and whether the current slam belongs to one;
     * executeGroundSlam uses the flag to choose the larger numbers.
     */
    private int continuousGroundSlamsRemaining;
    private boolean continuousGroundSlamActive;
    private int targetLockCooldownTicks = Killmkill97Entity.TARGET_LOCK_INTERVAL_TICKS;
    private int forbiddenZoneCooldownTicks = Killmkill97Entity.FORBIDDEN_ZONE_INTERVAL_TICKS;
    private int spaceSlashCooldownTicks = Killmkill97Entity.SPACE_SLASH_INTERVAL_TICKS;
    private int buffaloCooldownTicks = Killmkill97Entity.BUFFALO_INTERVAL_TICKS;
    private int laserBarrageCooldownTicks = Killmkill97Entity.LASER_BARRAGE_INTERVAL_TICKS;
    private int guardianWitherCooldownTicks = Killmkill97Entity.GUARDIAN_WITHER_INTERVAL_TICKS;
    private int blockRebellionCooldownTicks = Killmkill97Entity.BLOCK_REBELLION_INTERVAL_TICKS;
    private int clusterBombCooldownTicks = Killmkill97Entity.CLUSTER_BOMB_INTERVAL_TICKS;
    private int greatSwordCooldownTicks = Killmkill97Entity.GREAT_SWORD_INTERVAL_TICKS;
    /**
     * Remaining ticks of block rebellion and laser barrage; while either is positive,
     * prepareCombatTick returns before skill selection.
     */
    private int blockRebellionTicks;
    private int blockRebellionLaunchDelayTicks;
    private int laserBarrageTicks;
    private int worldTimeStopCooldownTicks = Killmkill97Entity.WORLD_TIME_STOP_INTERVAL_TICKS;
    private int heavenfallCooldownTicks = Killmkill97Entity.HEAVENFALL_INTERVAL_TICKS;
    private int deathRayCooldownTicks = Killmkill97Entity.DEATH_RAY_INTERVAL_TICKS;
    private int nukeCooldownTicks = Killmkill97Entity.NUKE_INTERVAL_TICKS;
    private int blackHoleCooldownTicks = Killmkill97Entity.BLACK_HOLE_INTERVAL_TICKS;
    private int duplicateCooldownTicks = Killmkill97Entity.DUPLICATE_RECYCLE_TICKS;
    /**
     * Resume point into BLACK_HOLE_BLOCK_OFFSETS and the center block it belongs to; the cursor
     * restarts at 0 whenever the center block changes.
     */
    private int blackHoleBlockSearchCursor;
    private BlockPos blackHoleBlockSearchOrigin = BlockPos.f_121853_;
    /**
     * Dash bookkeeping shared by dash and buffalo: the direction is a unit vector fixed at dash
     * start, the travel remaining drops by DASH_SPEED per tick, and the return uses its start, its
     * goal savedOrbitPosition, a step counter and a duration.
     */
    private int buffaloDashesRemaining;
    private Vec3 savedOrbitPosition = Vec3.f_82478_;
    private Vec3 dashDirection = Vec3.f_82478_;
    private Vec3 dashReturnStart = Vec3.f_82478_;
    private double dashTravelRemaining;
    private int dashReturnTick;
    private int dashReturnDuration;
    /**
     * UUIDs already hit during the current dash, so each entity is damaged at most once per dash;
     * cleared at every dash start.
     */
    private final Set<UUID> dashHitEntities = new HashSet<>();
    /**
     * Box swept by this tick's dash step, inflated by 0.2; set only in the DASH_OUTBOUND and
     * BUFFALO_DASH branches and nulled on every other path of prepareCombatTick, so applyDashHits
     * finds nothing on other ticks.
     */
    private AABB dashSweep;
    /**
     * Laser direction fixed when the laser starts charging; fireLaser uses it, so movement of the
     * target during the 10-tick charge doesn't change the aim.
     */
    private Vec3 pendingLaserDirection = Vec3.f_82478_;
    /**
     * Death ray origin and direction are frozen when it fires; deathRayTerrainNextSample is the
     * next beam sample meltDeathRayBlocks will process.
     */
    private Vec3 deathRayDirection = Vec3.f_82478_;
    private Vec3 deathRayOrigin = Vec3.f_82478_;
    private int deathRayTerrainNextSample;
    /**
     * Nuke state: charge position, explosion center and its block, the scrambled block cursor, the
     * entity snapshot and its cursor, and the packed positions of destroyed outer-shell blocks
     * that may receive residue.
     */
    private Vec3 nukeChargePosition = Vec3.f_82478_;
    private Vec3 nukeCenter = Vec3.f_82478_;
    private BlockPos nukeBlockOrigin = BlockPos.f_121853_;
    private int nukeCandidateCursor;
    private boolean nukeEntitySnapshotCaptured;
    private boolean nukeSurfaceResiduePlaced;
    private int nukeEntityCursor;
    private final List<UUID> nukeEntityUuids = new ArrayList<>();
    private final Set<Long> nukeDestroyedSurfaceBlocks = new HashSet<>();
    private Vec3 skyLaserCenter = Vec3.f_82478_;
    private Vec3 skyLaserTargetPosition = Vec3.f_82478_;
    /**
     * Position the target is held at during target lock, taken from the target when the lock
     * starts.
     */
    private Vec3 targetLockPosition = Vec3.f_82478_;
    /**
     * UUID of a command target to release when a command-started sky laser ends; null for sky
     * lasers the boss starts itself.
     */
    @Nullable
    private UUID skyLaserCommandTargetUuid;
    /**
     * Recomputed every ascent or hover tick from the current target, so the slam follows a moving
     * target until it executes.
     */
    private Vec3 groundSlamHoverPosition = Vec3.f_82478_;
    private Vec3 groundSlamImpactPosition = Vec3.f_82478_;
    /**
     * Server copy of the slash center at full precision plus the current waypoint; the shared
     * Vec3.f_82478_ instance itself marks no waypoint.
     */
    private Vec3 spaceSlashCenter = Vec3.f_82478_;
    private Vec3 spaceSlashWaypoint = Vec3.f_82478_;
    /**
     * Saved states of players caught in a space slash, keyed by UUID; an entry is dropped when the
     * slash went through for that player or when its reassertion count runs out.
     */
    private final Map<UUID, SpaceSlashPlayerRollback> pendingSpaceSlashPlayerRollbacks = new HashMap<>();
    /**
     * Up to 5 recent centers of the current target, oldest first, and whose they are; used to aim
     * the laser barrage behind the target.
     */
    private final List<Vec3> targetPositionHistory = new ArrayList<>();
    @Nullable
    private UUID targetPositionHistoryTargetUuid;
    /**
     * Packed chunk positions this entity has forced through ModChunkTickets; saved in NBT so the
     * same set is known after a reload.
     */
    private final Set<Long> forcedChunkTickets = new HashSet<>();
    /**
     * Target a command forced; while set and still valid, m_6710_ won't replace it.
     * suspendedMobTargetUuid is the valid target it displaced, restored by
     * finishForcedCommandTarget.
     */
    @Nullable
    private UUID forcedCommandTargetUuid;
    @Nullable
    private UUID suspendedMobTargetUuid;
    /**
     * True when a command started the forbidden zone, so tickForbiddenZone releases the forced
     * target on its last tick; a zone the boss starts itself clears it.
     */
    private boolean forbiddenZoneOwnsForcedTarget;
    /**
     * Boss bar shown to players that see a non-duplicate boss; m_8119_ feeds it the display name
     * and validatedHealth / 1024 clamped to 0..1.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            m_5446_(),
            BossEvent.BossBarColor.YELLOW,
            BossEvent.BossBarOverlay.PROGRESS);

    /**
     * Installs the custom move control and sets up flags before marking the ledger ready.
     * healthLedgerReady must be set before reconcileValidatedState, which returns early otherwise,
     * and securityChecksReady is set only afterwards so that first reconcile copies the ledger
     * into stored health instead of comparing them. Duplicates get 0 for f_21364_, the original
     * 100.
     */
    public Killmkill97Entity(EntityType<? extends Killmkill97Entity> entityType, Level level) {
        super((EntityType) entityType, level);
        f_21342_ = new Killmkill97MoveControl(this);
        m_20242_(true);
        m_21530_();
        f_21364_ = (isDuplicate() ? 0 : 100);
        healthLedgerReady = true;
        reconcileValidatedState();
        securityChecksReady = true;
    }

    /**
     * A duplicate is the same class registered under a second entity type, told apart only by that
     * type.
     */
    public boolean isDuplicate() {
        return m_6095_() == ModEntities.WELSAVEX_DUPLICATE.get();
    }

    /**
     * Non-duplicates report 0 even though the synced default is the full lifetime.
     */
    public int getDuplicateRemainingTicks() {
        return isDuplicate() ? f_19804_.m_135370_(DATA_DUPLICATE_REMAINING_TICKS)
                : 0;
    }

    /**
     * Fades only in the last 40 ticks: with 20 remaining and partialTick 0.5, (20 − 0.5) / 40 =
     * 0.4875; above 40 remaining the value clamps to 1.
     */
    public float getDuplicateFadeAlpha(float partialTick) {
        if (!isDuplicate()) {
            return 1.0F;
        }
        return Mth.m_14036_((getDuplicateRemainingTicks() - partialTick) / DUPLICATE_FADE_TICKS, 0.0F, 1.0F);
    }

    /**
     * Duplicates never run the ritual and report 0.
     */
    public int getSummoningRitualTicks() {
        return isDuplicate() ? 0 : f_19804_.m_135370_(DATA_SUMMONING_RITUAL_TICKS);
    }

    public boolean isSummoningRitualActive() { return getSummoningRitualTicks() > 0; }

    /**
     * Progress from 0 to 1 across the ritual, 1 when none runs: with 150 ticks remaining and
     * partialTick 0, (200 − 150) / 200 = 0.25.
     */
    public float getSummoningRitualProgress(float partialTick) {
        return isSummoningRitualActive() ? Mth.m_14036_(((SUMMONING_RITUAL_TICKS - getSummoningRitualTicks()) + partialTick) / SUMMONING_RITUAL_TICKS, 0.0F, 1.0F) : 1.0F;
    }

    /**
     * Server-side only, never for duplicates or removed entities. Sets the ledger to 0 and the
     * countdown to 200, clears every target and stops movement; tickSummoningRitual then refills
     * health in step with progress. validatedHealth is zeroed before restoreActualHealthFromLedger
     * so the stored health matches it.
     */
    public void beginSummoningRitual() {
        if (m_9236_().f_46443_ || isDuplicate() || m_213877_()) return;

        f_19804_.m_135381_(DATA_SUMMONING_RITUAL_TICKS, SUMMONING_RITUAL_TICKS);
        validatedHealth = 0.0F;
        primaryAttack = PrimaryAttack.SUMMONING_RITUAL;
        primaryAttackTicks = SUMMONING_RITUAL_TICKS;
        forcedCommandTargetUuid = null;
        suspendedMobTargetUuid = null;
        super.m_6710_(null);
        clearTargetPositionHistory();
        setFlightDeltaMovement(Vec3.f_82478_);
        m_21573_().m_26573_();
        restoreActualHealthFromLedger();
    }

    /**
     * Attribute base values for this entity type; the maximum health of 1024 matches
     * VALIDATED_MAX_HEALTH, which reconcileValidatedState enforces anyway.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, MAX_HEALTH)
                .m_22268_(Attributes.f_22281_, PLACEHOLDER_ATTACK_DAMAGE)
                .m_22268_(Attributes.f_22277_, TARGET_ACQUISITION_RANGE)
                .m_22268_(Attributes.f_22279_, 1.05D)
                .m_22268_(Attributes.f_22280_, FLIGHT_SPEED)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(DATA_LASER_TICKS, 0);
		this.f_19804_.m_135372_(DATA_LASER_DIRECTION_X, 0.0F);
		this.f_19804_.m_135372_(DATA_LASER_DIRECTION_Y, 0.0F);
		this.f_19804_.m_135372_(DATA_LASER_DIRECTION_Z, 0.0F);
		this.f_19804_.m_135372_(DATA_LASER_LENGTH, 0.0F);
		this.f_19804_.m_135372_(DATA_LASER_ORIGIN_X, 0.0F);
		this.f_19804_.m_135372_(DATA_LASER_ORIGIN_Y, 0.0F);
		this.f_19804_.m_135372_(DATA_LASER_ORIGIN_Z, 0.0F);
		this.f_19804_.m_135372_(DATA_SPACE_SLASH_PHASE, SPACE_SLASH_PHASE_IDLE);
		this.f_19804_.m_135372_(DATA_SPACE_SLASH_TICKS, 0);
		this.f_19804_.m_135372_(DATA_SPACE_SLASH_CENTER_X, 0.0F);
		this.f_19804_.m_135372_(DATA_SPACE_SLASH_CENTER_Y, 0.0F);
		this.f_19804_.m_135372_(DATA_SPACE_SLASH_CENTER_Z, 0.0F);
		this.f_19804_.m_135372_(DATA_SPACE_SLASH_DISTORTION_TICKS, 0);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_PHASE, WORLD_TIME_STOP_PHASE_IDLE);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_TICKS, 0);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_TOTAL_TICKS, 0);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS, 0);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_X, 0.0F);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Y, 0.0F);
		this.f_19804_.m_135372_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Z, 0.0F);
		this.f_19804_.m_135372_(DATA_NUKE_FLASH_TICKS, 0);
		this.f_19804_.m_135372_(DATA_BLACK_HOLE_TICKS, 0);
		this.f_19804_.m_135372_(DATA_DUPLICATE_REMAINING_TICKS, DUPLICATE_LIFETIME_TICKS);
		this.f_19804_.m_135372_(DATA_SUMMONING_RITUAL_TICKS, 0);
		this.f_19804_.m_135372_(DATA_FORBIDDEN_ZONE_TICKS, 0);
		this.f_19804_.m_135372_(DATA_FORBIDDEN_ZONE_CENTER_X, 0.0F);
		this.f_19804_.m_135372_(DATA_FORBIDDEN_ZONE_CENTER_Y, 0.0F);
		this.f_19804_.m_135372_(DATA_FORBIDDEN_ZONE_CENTER_Z, 0.0F);
		this.f_19804_.m_135372_(DATA_DEATH_ANIMATION, false);
	}
	@Override
	protected void m_8099_() {
		this.f_21345_.m_25352_(1, new OrbitTargetGoal(this, ORBIT_RADIUS, ORBIT_ANGULAR_SPEED, ORBIT_HEIGHT_OFFSET));
		this.f_21346_.m_25352_(1, new WideRangeTargetGoal<>(
				this,
				LivingEntity.class,
				UNIVERSAL_TARGET_SCAN_INTERVAL,
				false,
				false,
				Killmkill97Entity::isUniversallyHostileTarget
		));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
				this,
				Player.class,
				PLAYER_TARGET_SCAN_INTERVAL,
				false,
				false,
				Killmkill97Entity::isTargetablePlayer
		));
		this.f_21346_.m_25352_(3, new WideRangeTargetGoal<>(
				this,
				LivingEntity.class,
				VILLAGE_TARGET_SCAN_INTERVAL,
				false,
				false,
				Killmkill97Entity::isVillageAutoTarget
		));
	}
	/**
	 * Alive players for which neither m_7500_ nor m_5833_ is true.
	 */
	private static boolean isTargetablePlayer(LivingEntity entity) {
		return entity instanceof Player player
				&& player.m_6084_()
				&& !player.m_7500_()
				&& !player.m_5833_();
	}
	/**
	 * Matches only alive villagers and iron golems, and only while the level's
	 * WELSAVEX_VILLAGER_TARGETING game rule is on; the rule is read at each check, so toggling it
	 * takes effect on the next scan.
	 */
	private static boolean isVillageAutoTarget(LivingEntity entity) {
		return (entity instanceof Villager || entity instanceof IronGolem)
				&& entity.m_6084_()
				&& entity.m_9236_().m_46469_()
						.m_46207_(ModGameRules.WELSAVEX_VILLAGER_TARGETING);
	}
	/**
	 * Under the universal-hostility game rule any other living entity qualifies, except bosses of
	 * this class, guardian withers, and players with m_7500_ or m_5833_ set; null or dead entities
	 * never do.
	 */
	private static boolean isUniversallyHostileTarget(@Nullable LivingEntity entity) {
		if (entity == null || !entity.m_6084_()
				|| entity instanceof Killmkill97Entity
				|| entity instanceof GuardianWitherEntity
				|| entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
			return false;
		}
		return entity.m_9236_().m_46469_()
				.m_46207_(ModGameRules.WELSAVEX_UNIVERSAL_HOSTILITY);
	}
	/** 命令目标允许创造玩家，但不允许旁观者。 */
	public static boolean isValidCommandTarget(LivingEntity entity) {
		// Unlike isValidTarget, any alive living entity passes here, including other bosses of
		// this class; forceSkillInternal only excludes the boss itself.
		return entity.m_6084_()
				&& !(entity instanceof GuardianWitherEntity)
				&& (!(entity instanceof Player player) || !player.m_5833_());
	}
	/**
	 * Any of three paths makes a target valid: a targetable player, any alive Mob other than this
	 * class or a guardian wither regardless of game rules, or the universal-hostility rule. So
	 * mobs always qualify, while non-mob living entities need the game rule.
	 */
	public static boolean isValidTarget(@Nullable LivingEntity entity) {
		return entity != null
				&& (isTargetablePlayer(entity)
						|| entity instanceof Mob
								&& entity.m_6084_()
								&& !(entity instanceof Killmkill97Entity)
								&& !(entity instanceof GuardianWitherEntity)
						|| isUniversallyHostileTarget(entity));
	}
	/** 强制目标允许创造玩家，其它实体沿用普通敌对目标规则。 */
	public boolean isValidLockedTarget(LivingEntity entity) {
		// Used throughout combat to decide whether the current target may still be attacked;
		// failing it ends most running skills.
		return isValidTarget(entity) || isForcedCommandTarget(entity);
	}
	@Override
	public void m_6710_(@Nullable LivingEntity livingEntity) {
		// 仪式期间冻结既有目标；清除目标是安全收束，但禁止挑选新目标。
		if (isSummoningRitualActive()) {
			if (livingEntity == null) {
				super.m_6710_(null);
			}
			return;
		}
		// A forced command target and any still-valid current target are kept: the new value, even
		// null, is ignored. Internal code that needs to clear or replace the target calls
		// super.m_6710_ directly to bypass these rules.
		LivingEntity current = super.m_5448_();
		if (isForcedCommandTarget(current)) {
			return;
		}
		if (isValidTarget(current)) {
			return;
		}
		if (livingEntity == null || isValidTarget(livingEntity)) {
			super.m_6710_(livingEntity);
		}
	}
	/**
	 * Returns false without changing any state when the entity isn't on a server level, the target
	 * is in another level, is this entity or fails isValidCommandTarget, this entity is removed,
	 * the ritual is running, or the skill id is unknown. Great sword, death ray and nuke are also
	 * refused while another primary attack runs.
	 */
	boolean forceSkillInternal(String skillId, LivingEntity target) {
		if (!(m_9236_() instanceof ServerLevel serverLevel)
			|| target.m_9236_() != serverLevel
			|| target == this
			|| !isValidCommandTarget(target)
			|| m_213877_()
			|| isSummoningRitualActive()) {
			return false;
		}
		switch (skillId) {
			// Most skills register the target as forced first, so m_6710_ holds it for the skill's
			// duration and the skill's finish method restores the previous target. Instant skills
			// (explosion, cluster bomb, black hole) release it in a finally block straight away.
			case "dash" -> {
				beginForcedCommandTarget(target);
				beginDash(target);
			}
			case "laser" -> {
				beginForcedCommandTarget(target);
				beginLaser(target);
			}
			// Falling blocks, bombardment, guardian withers, heavenfall and duplicate don't
			// register a forced target, so the boss's current target is left as it is.
			case "falling_block" -> {
				thrownBlockCooldownTicks = THROWN_BLOCK_INTERVAL_TICKS;
				launchRandomBlocks(serverLevel, target);
			}
			// Only arms the volley counters; tickDiagonalLaser fires them on later ticks while a
			// lockable target exists and releases the forced target after the last volley.
			case "diagonal_laser" -> {
				beginForcedCommandTarget(target);
				diagonalLaserCooldownTicks = DIAGONAL_LASER_INTERVAL_TICKS;
				diagonalLaserVolleysRemaining = DIAGONAL_LASER_VOLLEY_COUNT;
				diagonalLaserVolleyDelayTicks = 0;
			}
			case "explosion" -> {
				beginForcedCommandTarget(target);
				explosionSkillCooldownTicks = EXPLOSION_SKILL_INTERVAL_TICKS;
				try {
					useExplosionSkill(serverLevel);
				} finally {
					finishForcedCommandTarget();
				}
			}
			case "bombardment" -> {
				// 轰炸不登记强制目标。
				bombardmentCooldownTicks = BOMBARDMENT_INTERVAL_TICKS;
				useBombardment(serverLevel, target);
			}
			case "sky_laser" -> {
				beginForcedCommandTarget(target);
				skyLaserCooldownTicks = SKY_LASER_INTERVAL_TICKS;
				beginSkyLaser(target, true);
			}
			case "target_lock" -> {
				beginForcedCommandTarget(target);
				targetLockCooldownTicks = TARGET_LOCK_INTERVAL_TICKS;
				beginTargetLock(target);
			}
			// Marks the zone as command-owned so tickForbiddenZone releases the forced target on
			// its last tick.
			case "forbidden_zone" -> {
				beginForcedCommandTarget(target);
				forbiddenZoneOwnsForcedTarget = true;
				forbiddenZoneCooldownTicks = FORBIDDEN_ZONE_INTERVAL_TICKS;
				beginForbiddenZone(serverLevel);
			}
			case "ground_slam" -> {
				beginForcedCommandTarget(target);
				groundSlamCooldownTicks = GROUND_SLAM_INTERVAL_TICKS;
				beginGroundSlam(serverLevel, target);
			}
			case "continuous_ground_slam" -> {
				beginForcedCommandTarget(target);
				continuousGroundSlamCooldownTicks = CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS;
				beginContinuousGroundSlam(serverLevel, target);
			}
			// Refused, with no state change, while any time stop blocks new skills or
			// SpaceSlashTimeStop won't allow another cast; the cooldown is reset later, in
			// beginSpaceSlash.
			case "space_slash" -> {
				if (isWorldTimeStopBlockingNewSkills() || !canBeginSpaceSlashCast()) {
					return false;
				}
				beginForcedCommandTarget(target);
				beginSpaceSlashApproach(target);
			}
			case "buffalo" -> {
				beginForcedCommandTarget(target);
				buffaloCooldownTicks = BUFFALO_INTERVAL_TICKS;
				beginBuffalo(target);
			}
			case "time_stop" -> {
				beginForcedCommandTarget(target);
				worldTimeStopCooldownTicks = WORLD_TIME_STOP_INTERVAL_TICKS;
				beginWorldTimeStop();
			}
			case "duplicate" -> {
				if (isDuplicate()) {
					return false;
				}
				duplicateCooldownTicks = DUPLICATE_RECYCLE_TICKS;
				summonDuplicate(serverLevel, target);
			}
			case "laser_barrage" -> {
				if (isWorldTimeStopBlockingNewSkills()) {
					return false;
				}
				beginForcedCommandTarget(target);
				laserBarrageCooldownTicks = LASER_BARRAGE_INTERVAL_TICKS;
				beginLaserBarrage();
			}
			case "guardian_wither" -> {
				guardianWitherCooldownTicks = GUARDIAN_WITHER_INTERVAL_TICKS;
				summonGuardianWithers(serverLevel);
			}
			case "block_rebellion" -> {
				beginForcedCommandTarget(target);
				blockRebellionCooldownTicks = BLOCK_REBELLION_INTERVAL_TICKS;
				beginBlockRebellion();
			}
			case "cluster_bomb" -> {
				beginForcedCommandTarget(target);
				clusterBombCooldownTicks = CLUSTER_BOMB_INTERVAL_TICKS;
				try {
					useClusterBomb(serverLevel, target);
				} finally {
					finishForcedCommandTarget();
				}
			}
			// Great sword, death ray and nuke begin methods return without starting while another
			// attack runs, so these checks keep a forced target from being registered with nothing
			// to release it.
			case "great_sword" -> {
				if (primaryAttack != PrimaryAttack.NONE) {
					return false;
				}
				beginForcedCommandTarget(target);
				beginGreatSword(serverLevel, target);
			}
			case "death_ray" -> {
				if (primaryAttack != PrimaryAttack.NONE) {
					return false;
				}
				beginForcedCommandTarget(target);
				deathRayCooldownTicks = DEATH_RAY_INTERVAL_TICKS;
				beginDeathRay(target);
			}
			// The cooldown is reset even when the beam fails to spawn and the call returns false.
			case "heavenfall" -> {
				heavenfallCooldownTicks = HEAVENFALL_INTERVAL_TICKS;
				if (HeavenfallBeamEntity.spawn(serverLevel, target, this) == null) {
					return false;
				}
			}
			case "nuke" -> {
				if (primaryAttack != PrimaryAttack.NONE) {
					return false;
				}
				beginForcedCommandTarget(target);
				nukeCooldownTicks = NUKE_INTERVAL_TICKS;
				beginNuke(serverLevel);
			}
			case "black_hole" -> {
				beginForcedCommandTarget(target);
				blackHoleCooldownTicks = BLACK_HOLE_INTERVAL_TICKS;
				try {
					useBlackHoleShotgun(serverLevel, target);
				} finally {
					finishForcedCommandTarget();
				}
			}
			default -> {
				return false;
			}
		}
		return true;
	}
	/**
	 * Spawns a duplicate 3 to 5 blocks away at a random angle and up to 0.75 blocks above or
	 * below, facing like the boss and given the same target.
	 * Killmkill97LifecycleGuard.prepareSpawn must accept it first, and the preparation is
	 * cancelled when the level refuses to add the entity; a null from the entity type means
	 * nothing happens.
	 */
	private void summonDuplicate(ServerLevel serverLevel, LivingEntity target) {
		Killmkill97Entity duplicate = ModEntities.WELSAVEX_DUPLICATE.get().m_20615_(serverLevel);
		if (duplicate == null) {
			return;
		}
		if (!Killmkill97LifecycleGuard.prepareSpawn(duplicate)) {
			return;
		}
		double angle = f_19796_.m_188500_() * (float) (Math.PI * 2.0);
		double distance = 3.0 + f_19796_.m_188500_() * 2.0;
		Vec3 spawnPosition = m_20182_().m_82520_(
				Math.cos(angle) * distance,
				f_19796_.m_188500_() * 1.5 - 0.75,
				Math.sin(angle) * distance
		);
		duplicate.m_7678_(
				spawnPosition.f_82479_,
				spawnPosition.f_82480_,
				spawnPosition.f_82481_,
				m_146908_(),
				m_146909_()
		);
		duplicate.m_20256_(Vec3.f_82478_);
		duplicate.m_6710_(target);
		if (!serverLevel.m_7967_(duplicate)) {
			Killmkill97LifecycleGuard.cancelPreparedSpawn(duplicate);
		}
	}
	/**
	 * Ends any earlier forced target first, which restores that command's suspended target; the
	 * target current after that restore is then recorded as suspended if it is valid. The new
	 * target is set through super.m_6710_ because the override would keep a valid current target.
	 */
	private void beginForcedCommandTarget(LivingEntity target) {
		finishForcedCommandTarget();
		LivingEntity suspendedTarget = super.m_5448_();
		// 记录原有的有效目标，命令结束后尝试恢复。
		suspendedMobTargetUuid = isValidTarget(suspendedTarget)
				? suspendedTarget.m_20148_()
				: null;
		forcedCommandTargetUuid = target.m_20148_();
		// 强制目标生效期间，m_6710_ 不会替换它。
		super.m_6710_(target);
	}
	/**
	 * No-op when no command target is forced. Otherwise looks the suspended target up by UUID in
	 * this server level and restores it only if it is still a LivingEntity that passes
	 * isValidTarget; in every other case the boss ends with no target.
	 */
	private void finishForcedCommandTarget() {
		if (forcedCommandTargetUuid == null) {
			return;
		}
		forcedCommandTargetUuid = null;
		LivingEntity restored = null;
		if (suspendedMobTargetUuid != null
				&& m_9236_() instanceof ServerLevel serverLevel) {
			Entity entity = serverLevel.m_8791_(suspendedMobTargetUuid);
			if (entity instanceof LivingEntity living && isValidTarget(living)) {
				restored = living;
			}
		}
		suspendedMobTargetUuid = null;
		// 只恢复仍然有效的原有目标，否则清空目标。
		super.m_6710_(restored);
	}
	/**
	 * True only for the alive entity whose UUID matches the forced one and that still passes
	 * isValidCommandTarget, so a dead or spectating forced target stops counting.
	 */
	private boolean isForcedCommandTarget(@Nullable LivingEntity target) {
		return target != null
				&& target.m_6084_()
				&& forcedCommandTargetUuid != null
				&& forcedCommandTargetUuid.equals(target.m_20148_())
				&& isValidCommandTarget(target);
	}
	/**
	 * Looks only at the UUID, without the liveness and validity checks of isForcedCommandTarget.
	 */
	boolean canDamageCommandPlayer(Player player) {
		return forcedCommandTargetUuid != null
				&& forcedCommandTargetUuid.equals(player.m_20148_());
	}
	/**
	 * 仅在服务端、实体未被移除且经生命周期守卫授权时移除实体。
	 */
	void removeByCommandInternal() {
		if (m_9236_().f_46443_
				|| m_213877_()
				|| !Killmkill97LifecycleGuard.isAdministrativeRemovalAuthorized(this)) {
			return;
		}
		// Sets the local flag, drops all chunk tickets and tells the watchdog before calling the
		// superclass removal directly, which skips this class's m_142687_ filter.
		administrativeRemovalAuthorized = true;
		releaseChunkTickets();
		Killmkill97Watchdog.allowAdministrativeRemoval(this);
		super.m_142687_(Entity.RemovalReason.DISCARDED);
	}

    /**
     * Runs at most once per instance, server-side, never for duplicates, and only when the config
     * enables it; when disabled the call does nothing and the boss stays. Logs the detail, sends
     * three chat lines to the offending player or, without one, to each ServerPlayer from
     * m_6846_().m_11314_(), then authorizes an administrative removal and discards the boss.
     */
    void flagSecurityViolation(String detail, @Nullable Entity attacker) {
        if (!Killmkill97Config.securityWarningEnabled()) {
            return;
        }
        if (this.m_9236_().f_46443_ || this.isDuplicate() || this.securityViolationHandled) {
            return;
        }

        this.securityViolationHandled = true;
        LOGGER.warn("welsavex security violation: reason={}, boss={}, offender={}",
                detail, this.m_20148_(), attacker == null ? "unknown" : attacker.m_20148_());
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Component title = Component.m_237113_("§c[키림 보안] " + detail + ".");
            Component reason = Component.m_237113_("§e" + securityDetailFor(detail));
            Component punishment = Component.m_237113_("§d전리품은 하나도 안 남기고 키림만 회수했으니 다음엔 정정당당하게 해봐.");
            if (attacker instanceof ServerPlayer offender) {
                offender.m_213846_(title);
                offender.m_213846_(reason);
                offender.m_213846_(punishment);
            } else {
                for (ServerPlayer player : serverLevel.m_7654_().m_6846_().m_11314_()) {
                    player.m_213846_(title);
                    player.m_213846_(reason);
                    player.m_213846_(punishment);
                }
            }
        }
        // Authorization is recorded with the guard and locally, any death authorization is
        // dropped, tickets are released and the watchdog told, all before the superclass removal.
        Killmkill97LifecycleGuard.authorizeAdministrativeRemoval(this);
        this.administrativeRemovalAuthorized = true;
        this.legitimateDeathAuthorized = false;
        this.releaseChunkTickets();
        Killmkill97Watchdog.allowAdministrativeRemoval(this);
        if (!this.m_213877_()) {
            super.m_142687_(RemovalReason.DISCARDED);
        }
    }

    /**
     * Chooses the second chat line for each known detail string; any other detail gets the default
     * line.
     */
    private static String securityDetailFor(String detail) {
        return switch (detail) {
            case "공간참 피격 후 생존 감지" ->
                    "공간참을 버티는 데는 성공했는데, 감시망까지 속이진 못했음.";
            case "설계된 피해 상한을 초과한 외부 피해 감지" ->
                    "피해 상한을 넘긴 흔적은 남았고, 그 한 방은 기록에 그대로 찍혔음.";
            case "설계된 피해 상한을 우회한 체력 변경 감지" ->
                    "체력 레저를 흔드는 데는 성공했지만, 원장이랑 실제 값이 바로 어긋났음.";
            case "키림이 의도되지 않은 방식으로 제거 또는 사망 처리됨" ->
                    "제거 자체는 먹혔지만, 와치독이 그 빈자리를 그냥 넘길 생각은 없었음.";
            case "키림이 의도되지 않은 방식으로 사망 처리됨" ->
                    "사망 판정을 밀어넣긴 했는데, 전투 사망 토큰이 없어서 바로 걸렸음.";
            case "외부에서 키림의 강제 사망을 시도함" ->
                    "강제 사망 버튼은 눌렀지만, 이번엔 실제 사망까지는 못 갔음.";
            case "공간참 내부 실행 토큰이 외부 예외로 가로채짐" ->
                    "실행 토큰 흐름을 건드린 흔적이 남아서, 예외 뒤까지 전부 확인됐음.";
            case "공간참 내부 토큰 위조 또는 가로채기 감지" ->
                    "토큰 모양은 흉내 냈어도, 이번 실행에 발급된 원본은 아니었음.";
            default -> "우회 자체는 잠깐 먹혔지만, 검증 기록까지 지우진 못했음.";
        };
    }

    /**
     * Refuses non-server levels, removed entities, non-finite coordinates and positions that
     * Level.m_46741_ rejects. The chunk holding the destination is requested through m_6325_ at
     * chunk coordinates x >> 4 and z >> 4 (x = -17 gives -2), then the boss is moved, stopped, and
     * the new position accepted so enforceTrustedPosition won't pull it back; chunk tickets are
     * re-forced around it.
     */
    boolean teleportByCommandInternal(Vec3 target) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)
                || this.m_213877_()
                || !Double.isFinite(target.f_82479_)
                || !Double.isFinite(target.f_82480_)
                || !Double.isFinite(target.f_82481_)) {
            return false;
        }

        BlockPos destination = BlockPos.m_274446_(target);
        if (!Level.m_46741_(destination)) {
            return false;
        }

        // A command teleport is accepted as a trusted position jump.
        serverLevel.m_6325_(destination.m_123341_() >> 4, destination.m_123343_() >> 4);
        this.m_7678_(target.f_82479_, target.f_82480_, target.f_82481_, this.m_146908_(), this.m_146909_());
        this.setFlightDeltaMovement(Vec3.f_82478_);
        this.m_21573_().m_26573_();
        this.acceptCurrentPositionAsTrusted();
        this.updateChunkTickets(true);
        Killmkill97Watchdog.acceptCommandTeleport(this);
        return true;
    }

    /**
     * Server-side, non-duplicates and finite values only; the value is clamped to 0..1024 (2000
     * becomes 1024). Any positive result revokes a death authorization and writes the ledger into
     * stored health. Zero needs the guard to authorize a death; stored health is then zeroed with
     * internalHealthChange set so the setter override doesn't revert it, tickets are released, the
     * watchdog told, and m_6667_ is called with a DamageTypes.f_286979_ source.
     */
    boolean setHealthByCommandInternal(float health) {
        if (this.m_9236_().f_46443_ || this.m_213877_() || this.isDuplicate()
                || !Float.isFinite(health)) {
            return false;
        }

        this.validatedHealth = Mth.m_14036_(health, 0.0F, VALIDATED_MAX_HEALTH);
        if (this.validatedHealth > 0.0F) {
            Killmkill97LifecycleGuard.revokeLegitimateDeath(this);
            this.legitimateDeathAuthorized = false;
            this.restoreActualHealthFromLedger();
            return true;
        }

        if (!Killmkill97LifecycleGuard.authorizeLegitimateDeath(this)) {
            return false;
        }
        this.legitimateDeathAuthorized = true;
        this.internalHealthChange = true;
        try {
            super.m_21153_(0.0F);
        } finally {
            this.internalHealthChange = false;
        }
        this.releaseChunkTickets();
        Killmkill97Watchdog.allowLegitimateDeath(this);
        this.m_6667_(ModDamageTypes.source(this, DamageTypes.f_286979_));
        return true;
    }

    /**
     * True for NONE and for target lock, death-ray charge, nuke charge and black hole, and only
     * while no space slash phase runs.
     */
    public boolean canUseOrbitMovement() {
        return (this.primaryAttack == PrimaryAttack.NONE
                || this.primaryAttack == PrimaryAttack.TARGET_LOCK
                || this.primaryAttack == PrimaryAttack.DEATH_RAY_CHARGE
                || this.primaryAttack == PrimaryAttack.NUKE_CHARGING
                || this.primaryAttack == PrimaryAttack.BLACK_HOLE_ACTIVE)
                && this.getSpaceSlashPhase() == SPACE_SLASH_PHASE_IDLE;
    }

    /**
     * True only when no ritual, no slash phase and none of the listed stationary attacks is
     * running, and a target that passes isValidLockedTarget is set.
     */
    boolean shouldWatchdogBeMoving() {
        return !this.isSummoningRitualActive()
                && this.getSpaceSlashPhase() == SPACE_SLASH_PHASE_IDLE
                && this.primaryAttack != PrimaryAttack.LASER_CHARGE
                && this.primaryAttack != PrimaryAttack.DEATH_RAY_FIRING // 빔 발사 중엔 정지
                && this.primaryAttack != PrimaryAttack.NUKE_EXPLODING
                && this.primaryAttack != PrimaryAttack.GREAT_SWORD_SWING
                && this.primaryAttack != PrimaryAttack.TARGET_LOCK          // 조준 중엔 정지
                && this.primaryAttack != PrimaryAttack.GROUND_SLAM_ASCENT   // 부유 돌진 중엔 이동 워치독 OFF
                && this.primaryAttack != PrimaryAttack.GROUND_SLAM_HOVER
                && this.m_5448_() != null
                && this.isValidLockedTarget(this.m_5448_());
    }

    public int getLaserRenderTicks() { return this.f_19804_.m_135370_(DATA_LASER_TICKS); }

    public Vec3 getLaserDirection() {
        return new Vec3(
                this.f_19804_.m_135370_(DATA_LASER_DIRECTION_X),
                this.f_19804_.m_135370_(DATA_LASER_DIRECTION_Y),
                this.f_19804_.m_135370_(DATA_LASER_DIRECTION_Z)
        );
    }

    public float getLaserLength() { return this.f_19804_.m_135370_(DATA_LASER_LENGTH); }

    public Vec3 getLaserOrigin() {
        return new Vec3(
                this.f_19804_.m_135370_(DATA_LASER_ORIGIN_X),
                this.f_19804_.m_135370_(DATA_LASER_ORIGIN_Y),
                this.f_19804_.m_135370_(DATA_LASER_ORIGIN_Z)
        );
    }

    public int getSpaceSlashPhase() { return this.f_19804_.m_135370_(DATA_SPACE_SLASH_PHASE); }

    public int getSpaceSlashTicks() { return this.f_19804_.m_135370_(DATA_SPACE_SLASH_TICKS); }

    /**
     * On the server during an active phase the double-precision field is returned; otherwise, and
     * always on clients, the center comes from the synced floats.
     */
    public Vec3 getSpaceSlashCenter() {
        if (this.m_9236_().f_46443_ || this.getSpaceSlashPhase() == SPACE_SLASH_PHASE_IDLE) {
            return new Vec3(
                    this.f_19804_.m_135370_(DATA_SPACE_SLASH_CENTER_X),
                    this.f_19804_.m_135370_(DATA_SPACE_SLASH_CENTER_Y),
                    this.f_19804_.m_135370_(DATA_SPACE_SLASH_CENTER_Z)
            );
        }
        return this.spaceSlashCenter;
    }

    public AABB getSpaceSlashArea() {
        Vec3 center = this.getSpaceSlashCenter();
        // 공간참 중심을 기준으로 한 변 16블록의 정육면체 범위.
        return new AABB(center.f_82479_ - SPACE_SLASH_HALF_SIZE, center.f_82480_ - SPACE_SLASH_HALF_SIZE, center.f_82481_ - SPACE_SLASH_HALF_SIZE,
                center.f_82479_ + SPACE_SLASH_HALF_SIZE, center.f_82480_ + SPACE_SLASH_HALF_SIZE, center.f_82481_ + SPACE_SLASH_HALF_SIZE);
    }

    public boolean isSpaceSlashTimeStopActive() { return this.getSpaceSlashPhase() == SPACE_SLASH_PHASE_TIME_STOP; }

    // 접근 단계도 시전 중으로 본다.
    public boolean isSpaceSlashCastInProgress() {
        return this.primaryAttack == PrimaryAttack.SPACE_SLASH_APPROACH || this.getSpaceSlashPhase() != SPACE_SLASH_PHASE_IDLE;
    }
    public int getSpaceSlashDistortionTicks() { return this.f_19804_.m_135370_(DATA_SPACE_SLASH_DISTORTION_TICKS); }

    public int getWorldTimeStopPhase() { return this.f_19804_.m_135370_(DATA_WORLD_TIME_STOP_PHASE); }

    public int getWorldTimeStopTicks() { return this.f_19804_.m_135370_(DATA_WORLD_TIME_STOP_TICKS); }

    public int getWorldTimeStopTotalTicks() { return this.f_19804_.m_135370_(DATA_WORLD_TIME_STOP_TOTAL_TICKS); }

    public boolean isWorldTimeStopActive() { return this.getWorldTimeStopPhase() == WORLD_TIME_STOP_PHASE_ACTIVE; }

    // 자신의 시간 정지 단계가 진행 중이거나 월드 시간 정지가 걸려 있으면 새 기술을 막는다.
    private boolean isWorldTimeStopBlockingNewSkills() {
        return this.getWorldTimeStopPhase() != WORLD_TIME_STOP_PHASE_IDLE
                || SpaceSlashTimeStop.isWorldTimeStopActive(this.m_9236_());
    }

    /**
     * Ticks since the active phase began: with a total of 120 and 90 remaining, 30; never
     * negative.
     */
    public int getWorldTimeStopElapsedTicks() {
        return Math.max(0, this.getWorldTimeStopTotalTicks() - this.getWorldTimeStopTicks());
    }

    public boolean isWorldTimeStopCuboidVisualActive() {
        return this.f_19804_.m_135370_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS) > 0;
    }

    /**
     * Elapsed ticks of the 60-tick cuboid visual, derived from its remaining count.
     */
    public int getWorldTimeStopCuboidElapsedTicks() {
        return Math.max(0, WORLD_TIME_STOP_CUBOID_TICKS - this.f_19804_.m_135370_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS));
    }

    public int getNukeFlashTicks() { return this.f_19804_.m_135370_(DATA_NUKE_FLASH_TICKS); }

    public int getBlackHoleTicks() { return this.f_19804_.m_135370_(DATA_BLACK_HOLE_TICKS); }

    public boolean isBlackHoleActive() { return this.getBlackHoleTicks() > 0; }

    public int getForbiddenZoneTicks() { return this.f_19804_.m_135370_(DATA_FORBIDDEN_ZONE_TICKS); }

    public boolean isForbiddenZoneActive() { return this.getForbiddenZoneTicks() > 0; }

    public Vec3 getForbiddenZoneCenter() {
        return new Vec3(
                this.f_19804_.m_135370_(DATA_FORBIDDEN_ZONE_CENTER_X),
                this.f_19804_.m_135370_(DATA_FORBIDDEN_ZONE_CENTER_Y),
                this.f_19804_.m_135370_(DATA_FORBIDDEN_ZONE_CENTER_Z)
        );
    }

    // 처음 15틱 동안 커지고 마지막 15틱 동안 줄어드는 크기 배율 (세제곱 이징).
    public float getForbiddenZoneScale(float partialTick) {
        // Worked values at partialTick 0: with 190 ticks left, elapsed is 10, grow is 1 − (1 −
        // 10/15)³ ≈ 0.963 and fade is 1, giving 0.963; with 5 left, grow is 1 and fade is 1 −
        // (10/15)³ ≈ 0.704; with 200 left the scale is 0.
        int remainingTicks = this.getForbiddenZoneTicks();
        if (remainingTicks <= 0) {
            return 0.0F;
        }
        float elapsed = FORBIDDEN_ZONE_DURATION_TICKS - remainingTicks + partialTick;
        float growProgress = Mth.m_14036_(elapsed / FORBIDDEN_ZONE_EASE_TICKS, 0.0F, 1.0F);
        float grow = 1.0F - (float) Math.pow(1.0F - growProgress, 3.0);
        float fadeProgress = Mth.m_14036_((FORBIDDEN_ZONE_EASE_TICKS - remainingTicks + partialTick) / FORBIDDEN_ZONE_EASE_TICKS, 0.0F, 1.0F);
        float fade = 1.0F - (float) Math.pow(fadeProgress, 3.0);
        return grow * fade;
    }

    public Vec3 getBlackHoleCenter() {
        // Same point as getAttackOrigin: the boss's current mid-height, so the black hole moves
        // with the boss.
        return getAttackOrigin();
    }

    public Vec3 getWorldTimeStopCuboidOrigin() {
        return new Vec3(
                f_19804_.m_135370_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_X).floatValue(),
                f_19804_.m_135370_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Y).floatValue(),
                f_19804_.m_135370_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Z).floatValue());
    }

    /**
     * Gray overlay strength rises linearly from 0 to 1 over the first 47 active ticks and stays at
     * 1; it is 0 outside the active phase.
     */
    public float getWorldTimeStopGrayStrength(float partialTick) {
        if (!isWorldTimeStopActive()) {
            return 0.0F;
        }
        return Mth.m_14036_((getWorldTimeStopElapsedTicks() + partialTick) / WORLD_TIME_STOP_GRAY_FADE_TICKS, 0.0F, 1.0F);
    }

    /**
     * During charge the radius grows linearly from 0 to 8 over 30 ticks (15 ticks elapsed gives
     * 4); during time stop it stays 8, which equals SPACE_SLASH_HALF_SIZE.
     */
    public float getSpaceSlashRadius(float partialTick) {
        if (getSpaceSlashPhase() == SPACE_SLASH_PHASE_IDLE) {
            return 0.0F;
        }
        if (getSpaceSlashPhase() == SPACE_SLASH_PHASE_TIME_STOP) {
            return 8.0F;
        }
        float elapsed = SPACE_SLASH_CHARGE_TICKS - getSpaceSlashTicks() + partialTick;
        return (float) (SPACE_SLASH_HALF_SIZE
                * Mth.m_14036_(elapsed / SPACE_SLASH_CHARGE_TICKS, 0.0F, 1.0F));
    }

    // While the ritual runs, health is refilled in step with its progress.
    private boolean tickSummoningRitual(ServerLevel serverLevel) {
        // Returns false when no ritual runs; otherwise true for every ritual tick including the
        // last, so prepareCombatTick skips all combat. Each tick re-clears the target and motion,
        // lowers the synced countdown and sets the ledger to (1 − remaining / 200) × 1024: with
        // 150 left after the decrement that is 0.25 × 1024 = 256.
        int remainingTicks = getSummoningRitualTicks();
        if (remainingTicks <= 0) {
            return false;
        }
        primaryAttack = PrimaryAttack.SUMMONING_RITUAL;
        primaryAttackTicks = remainingTicks;
        forcedCommandTargetUuid = null;
        suspendedMobTargetUuid = null;
        super.m_6710_(null);
        clearTargetPositionHistory();
        setFlightDeltaMovement(Vec3.f_82478_);
        m_21573_().m_26573_();

        int nextRemainingTicks = remainingTicks - 1;
        f_19804_.m_135381_(DATA_SUMMONING_RITUAL_TICKS, nextRemainingTicks);
        float progress = 1.0F - nextRemainingTicks / 200.0F;
        validatedHealth = Mth.m_14036_(progress * VALIDATED_MAX_HEALTH, 0.0F, VALIDATED_MAX_HEALTH);
        restoreActualHealthFromLedger();
        if (nextRemainingTicks > 0) {
            // Particle pulses every 10 ticks, widening from 0.35 toward 2.6 blocks with progress.
            if (nextRemainingTicks % 10 == 0) {
                double pulseRadius = 0.35D + progress * 2.25D;
                serverLevel.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + m_20206_() * 0.5D,
                        m_20189_(), 12, pulseRadius, pulseRadius, pulseRadius, 0.015D);
            }
            return true;
        }

        // Final tick: health is now the full 1024, the attack slot is freed, and a particle burst
        // and a sound mark the end.
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        double centerY = m_20186_() + m_20206_() * 0.5D;
        serverLevel.m_8767_(ParticleTypes.f_123812_, m_20185_(), centerY, m_20189_(), 1,
                0.0D, 0.0D, 0.0D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123810_, m_20185_(), centerY, m_20189_(), 96, 2.5D, 2.5D, 2.5D,
                0.18D);
        serverLevel.m_5594_(null, m_20183_(), SoundEvents.f_11913_,
                SoundSource.HOSTILE, 2.0F, 0.8F);
        return true;
    }

    /**
     * Runs on the server before the superclass tick. Visual countdowns are lowered first on every
     * path. Then the first running exclusive state wins and ends the method: ritual, space slash,
     * nuke charge, nuke explosion, black hole, block rebellion, laser barrage. Otherwise sky laser
     * and forbidden zone advance, one skill may start, and the final switch sets this tick's
     * flight motion. Every early return nulls dashSweep so finishCombatTick can't reuse last
     * tick's sweep.
     */
    private void prepareCombatTick() {
        int nukeFlashTicks = getNukeFlashTicks();
        if (nukeFlashTicks > 0) {
            f_19804_.m_135381_(DATA_NUKE_FLASH_TICKS, nukeFlashTicks - 1);
        }

        int distortionTicks = getSpaceSlashDistortionTicks();
        if (distortionTicks > 0) {
            f_19804_.m_135381_(DATA_SPACE_SLASH_DISTORTION_TICKS, distortionTicks - 1);
        }

        int laserVisualTicks = getLaserRenderTicks();
        if (laserVisualTicks > 0) {
            f_19804_.m_135381_(DATA_LASER_TICKS, laserVisualTicks - 1);
        }

        if (m_9236_() instanceof ServerLevel serverLevel
                && tickSummoningRitual(serverLevel)) {
            dashSweep = null;
            return;
        }

        if (tickSpaceSlashState()) {
            dashSweep = null;
            return;
        }

        // tickWorldTimeStopState always returns false, so the world time stop never blocks the
        // rest of the combat tick.
        if (tickWorldTimeStopState()) {
            dashSweep = null;
            return;
        }
        if (m_9236_() instanceof ServerLevel serverLevel) {
            if (primaryAttack == PrimaryAttack.NUKE_CHARGING) {
                tickNukeCharge(serverLevel);
                dashSweep = null;
                return;
            }
            if (primaryAttack == PrimaryAttack.NUKE_EXPLODING) {
                tickNuke(serverLevel);
                dashSweep = null;
                return;
            }
            if (primaryAttack == PrimaryAttack.BLACK_HOLE_ACTIVE) {
                tickBlackHole(serverLevel);
                dashSweep = null;
                return;
            }
        }
        // Position history is kept only while the target is lockable; any gap clears it so barrage
        // aim restarts from the live position.
        LivingEntity target = m_5448_();
        if (target != null && isValidLockedTarget(target)) {
            recordTargetPosition(target);
        } else {
            clearTargetPositionHistory();
        }

        if (m_9236_() instanceof ServerLevel serverLevel
                && tickBlockRebellion(serverLevel, target)) {
            dashSweep = null;
            return;
        }

        if (m_9236_() instanceof ServerLevel serverLevel
                && tickLaserBarrage(serverLevel, target)) {
            dashSweep = null;
            return;
        }
        if (m_9236_() instanceof ServerLevel serverLevel) {
            tickSkyLaser(serverLevel);
            tickForbiddenZone(serverLevel);
        }

        // Skill selection runs only with a lockable target. Each cooldown is decremented inside
        // its condition, so with && short-circuiting it only counts down when the gate before it
        // passes and no earlier skill started this tick. A cooldown that reaches zero while
        // another condition blocks it keeps going negative, and the skill starts on the first tick
        // all conditions hold.
        if (target != null && isValidLockedTarget(target)) {
            // Ultimates, in priority order, need health at or below 512 or the any-health game
            // rule, a free attack slot, no diagonal volleys and no sky laser.
            if (canUseUltimateSkills() && --nukeCooldownTicks <= 0
                    && primaryAttack == PrimaryAttack.NONE
                    && diagonalLaserVolleysRemaining <= 0
                    && !isSkyLaserActive()
                    && m_9236_() instanceof ServerLevel serverLevel) {
                beginNuke(serverLevel);
                dashSweep = null;
                return;
            }
            // If the heavenfall beam fails to spawn, the condition is false and the cooldown stays
            // at or below zero, so the spawn is retried on later ticks.
            if (canUseUltimateSkills() && --heavenfallCooldownTicks <= 0
                    && primaryAttack == PrimaryAttack.NONE
                    && diagonalLaserVolleysRemaining <= 0
                    && !isSkyLaserActive()
                    && m_9236_() instanceof ServerLevel serverLevel
                    && HeavenfallBeamEntity.spawn(serverLevel, target, this) != null) {
                heavenfallCooldownTicks = HEAVENFALL_INTERVAL_TICKS;
                dashSweep = null;
                return;
            }
            if (canUseUltimateSkills() && --deathRayCooldownTicks <= 0
                    && primaryAttack == PrimaryAttack.NONE
                    && diagonalLaserVolleysRemaining <= 0
                    && !isSkyLaserActive()) {
                beginDeathRay(target);
                dashSweep = null;
                return;
            }
            if (canUseUltimateSkills() && --blackHoleCooldownTicks <= 0
                    && primaryAttack == PrimaryAttack.NONE
                    && diagonalLaserVolleysRemaining <= 0
                    && !isSkyLaserActive()
                    && m_9236_() instanceof ServerLevel serverLevel) {
                useBlackHoleShotgun(serverLevel, target);
                dashSweep = null;
                return;
            }
            // Duplicates never summon duplicates, and for them the cooldown decrement is skipped.
            if (canUseUltimateSkills() && !isDuplicate() && --duplicateCooldownTicks <= 0
                    && primaryAttack == PrimaryAttack.NONE
                    && diagonalLaserVolleysRemaining <= 0
                    && !isSkyLaserActive()
                    && m_9236_() instanceof ServerLevel serverLevel) {
                duplicateCooldownTicks = DUPLICATE_RECYCLE_TICKS;
                summonDuplicate(serverLevel, target);
                dashSweep = null;
                return;
            }
            // Secret skills need health below 768 or the any-health game rule.
            if (canUseSecretSkills()) {
                if (--clusterBombCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()
                        && m_9236_() instanceof ServerLevel serverLevel) {
                    useClusterBomb(serverLevel, target);
                    dashSweep = null;
                    return;
                }
                if (--greatSwordCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()
                        && m_9236_() instanceof ServerLevel serverLevel) {
                    beginGreatSword(serverLevel, target);
                    dashSweep = null;
                    return;
                }
                if (--blockRebellionCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()) {
                    beginBlockRebellion();
                    dashSweep = null;
                    return;
                }
                if (--guardianWitherCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()
                        && m_9236_() instanceof ServerLevel serverLevel) {
                    summonGuardianWithers(serverLevel);
                    dashSweep = null;
                    return;
                }
                if (!isWorldTimeStopBlockingNewSkills() && --laserBarrageCooldownTicks <= 0
                        && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()) {
                    beginLaserBarrage();
                    dashSweep = null;
                    return;
                }
                // canBeginSpaceSlashCast is checked before the decrement, so the space slash
                // cooldown stalls while a cast isn't possible; the laser barrage cooldown likewise
                // stalls under a blocking time stop.
                if (!isWorldTimeStopBlockingNewSkills() && canBeginSpaceSlashCast()
                        && --spaceSlashCooldownTicks <= 0
                        && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()) {
                    beginSpaceSlashApproach(target);
                    dashSweep = null;
                    return;
                }
                if (--buffaloCooldownTicks <= 0
                        && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0
                        && !isSkyLaserActive()) {
                    buffaloCooldownTicks = BUFFALO_INTERVAL_TICKS;
                    beginBuffalo(target);
                    dashSweep = null;
                    return;
                }
                if (--continuousGroundSlamCooldownTicks <= 0
                        && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0
                        && !isSkyLaserActive()
                        && m_9236_() instanceof ServerLevel serverLevel) {
                    continuousGroundSlamCooldownTicks = CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS;
                    beginContinuousGroundSlam(serverLevel, target);
                    dashSweep = null;
                    return;
                }
                // Also requires that no world time stop is active in this level, whoever started
                // it.
                if (--worldTimeStopCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE
                        && diagonalLaserVolleysRemaining <= 0 && !isSkyLaserActive()
                        && m_9236_() instanceof ServerLevel serverLevel
                        && !SpaceSlashTimeStop.isWorldTimeStopActive(serverLevel)) {
                    worldTimeStopCooldownTicks = WORLD_TIME_STOP_INTERVAL_TICKS;
                    beginWorldTimeStop();
                    dashSweep = null;
                    return;
                }
            }
            // Basic attacks count down every tick with a target, even while another attack runs.
            // The dash and laser only start from NONE below, while thrown blocks, explosion orbs,
            // bombardment, sky laser and forbidden zone fire regardless of the running attack.
            dashCooldownTicks--;
            laserCooldownTicks--;
            thrownBlockCooldownTicks--;
            tickDiagonalLaser(target);
            // Target lock and ground slam start only from NONE; otherwise their cooldowns keep
            // falling below zero and they start on the first free tick.
            if (--targetLockCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE) {
                targetLockCooldownTicks = TARGET_LOCK_INTERVAL_TICKS;
                beginTargetLock(target);
            }
            if (--groundSlamCooldownTicks <= 0 && primaryAttack == PrimaryAttack.NONE) {
                groundSlamCooldownTicks = GROUND_SLAM_INTERVAL_TICKS;
                if (m_9236_() instanceof ServerLevel serverLevel) {
                    beginGroundSlam(serverLevel, target);
                }
            }
            if (--explosionSkillCooldownTicks <= 0) {
                explosionSkillCooldownTicks = EXPLOSION_SKILL_INTERVAL_TICKS;
                if (m_9236_() instanceof ServerLevel serverLevel) {
                    useExplosionSkill(serverLevel);
                }
            }
            if (--bombardmentCooldownTicks <= 0) {
                bombardmentCooldownTicks = BOMBARDMENT_INTERVAL_TICKS;
                if (m_9236_() instanceof ServerLevel serverLevel) {
                    useBombardment(serverLevel, target);
                }
            }
            if (--skyLaserCooldownTicks <= 0 && !isSkyLaserActive()) {
                skyLaserCooldownTicks = SKY_LASER_INTERVAL_TICKS;
                beginSkyLaser(target, false);
            }
            if (--forbiddenZoneCooldownTicks <= 0
                    && m_9236_() instanceof ServerLevel serverLevel) {
                forbiddenZoneCooldownTicks = FORBIDDEN_ZONE_INTERVAL_TICKS;
                forbiddenZoneOwnsForcedTarget = false;
                beginForbiddenZone(serverLevel);
            }
            if (thrownBlockCooldownTicks <= 0) {
                thrownBlockCooldownTicks = THROWN_BLOCK_INTERVAL_TICKS;
                if (m_9236_() instanceof ServerLevel serverLevel) {
                    launchRandomBlocks(serverLevel, target);
                }
            }
            // The dash takes precedence over the laser when both are ready.
            if (primaryAttack == PrimaryAttack.NONE) {
                if (dashCooldownTicks <= 0) {
                    beginDash(target);
                } else if (laserCooldownTicks <= 0) {
                    beginLaser(target);
                }
            }
        }
        dashSweep = null;
        // Sets the motion the superclass tick will apply for the running attack; attacks not
        // listed keep whatever motion other code set.
        switch (primaryAttack) {
            case DASH_OUTBOUND -> {
                // The dash step is the fixed unit direction times 4.8; dashSweep covers the box
                // swept by that step plus 0.2 for hit detection in finishCombatTick.
                Vec3 movement = dashDirection.m_82490_(DASH_SPEED);
                dashSweep = m_20191_().m_82369_(movement).m_82400_(0.2);
                setFlightDeltaMovement(movement);
                faceMovement(dashDirection);
            }
            case BUFFALO_DASH -> {
                Vec3 movement = dashDirection.m_82490_(DASH_SPEED);
                dashSweep = m_20191_().m_82369_(movement).m_82400_(0.2);
                setFlightDeltaMovement(movement);
                faceMovement(dashDirection);
                spawnBuffaloAfterimage();
            }
            case BUFFALO_TELEPORT_WAIT, BUFFALO_POST_TELEPORT_WAIT -> setFlightDeltaMovement(Vec3.f_82478_);
            case DASH_RETURN -> {
                // Return motion is the offset from the current position to where the arc should be
                // on the next step.
                Vec3 movement = getDashReturnMovement(dashReturnTick + 1);
                setFlightDeltaMovement(movement);
                faceMovement(movement);
            }
            case SUMMONING_RITUAL, LASER_CHARGE, DEATH_RAY_FIRING, NUKE_EXPLODING, GREAT_SWORD_SWING ->
                    setFlightDeltaMovement(Vec3.f_82478_);
            case SPACE_SLASH_APPROACH -> {
                LivingEntity approachTarget = m_5448_();
                if (approachTarget != null && isValidLockedTarget(approachTarget)) {
                    Vec3 offset = getSpaceSlashApproachPosition(approachTarget).m_82546_(m_20182_());
                    Vec3 movement = getSpaceSlashApproachMovement(offset);
                    setFlightDeltaMovement(movement);
                    faceMovement(movement);
                } else {
                    setFlightDeltaMovement(Vec3.f_82478_);
                }
            }
            // Ascent and hover re-read the target each tick; hover sets the position directly so
            // the boss holds exactly above the target.
            case GROUND_SLAM_ASCENT -> {
                updateGroundSlamPositions();
                Vec3 offset = groundSlamHoverPosition.m_82546_(m_20182_());
                Vec3 movement = getGroundSlamAscentMovement(offset);
                setFlightDeltaMovement(movement);
                faceMovement(movement);
            }
            case GROUND_SLAM_HOVER -> {
                updateGroundSlamPositions();
                m_6034_(groundSlamHoverPosition.f_82479_, groundSlamHoverPosition.f_82480_,
                        groundSlamHoverPosition.f_82481_);
                setFlightDeltaMovement(Vec3.f_82478_);
            }
            default -> {
            }
        }
    }

    /**
     * Refused while a slash phase runs, while any time stop blocks new skills, off the server, or
     * when SpaceSlashTimeStop.tryBeginSpaceSlashCast returns false. A running attack other than an
     * approach is released first; releasing a running approach here would end the cast just begun.
     */
    private void beginSpaceSlashApproach(LivingEntity target) {
        if (getSpaceSlashPhase() != SPACE_SLASH_PHASE_IDLE
                || isWorldTimeStopBlockingNewSkills()
                || !(m_9236_() instanceof ServerLevel serverLevel)
                || !SpaceSlashTimeStop.tryBeginSpaceSlashCast(serverLevel, this)) {
            return;
        }
        if (primaryAttack != PrimaryAttack.SPACE_SLASH_APPROACH) {
            releaseInterruptedPrimaryAttack();
        }
        primaryAttack = PrimaryAttack.SPACE_SLASH_APPROACH;
        primaryAttackTicks = 0;
        setFlightDeltaMovement(Vec3.f_82478_);
    }

    /**
     * Only two attacks hold something outside this entity: an approach holds a cast begun through
     * SpaceSlashTimeStop, and the death-ray charge plays a synced charge sound. Both are ended
     * here before another attack replaces them.
     */
    private void releaseInterruptedPrimaryAttack() {
        if (primaryAttack == PrimaryAttack.SPACE_SLASH_APPROACH && m_9236_() instanceof ServerLevel serverLevel) {
            SpaceSlashTimeStop.endSpaceSlashCast(serverLevel, this);
        } else if (primaryAttack == PrimaryAttack.DEATH_RAY_CHARGE) {
            DeathRayChargeSoundSync.stop(this);
        }
    }

    /**
     * Places the boss's vertical center at the target's vertical center, directly on the target's
     * x and z.
     */
    private Vec3 getSpaceSlashApproachPosition(LivingEntity target) {
        return new Vec3(
                target.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.5D - m_20206_() * 0.5D,
                target.m_20189_());
    }

    /**
     * Caps each approach step at 3.5 blocks: a 7-block offset is scaled by 3.5 / 7 = 0.5; a
     * 2-block offset is returned whole and lands exactly.
     */
    private Vec3 getSpaceSlashApproachMovement(Vec3 offset) {
        double distance = offset.m_82553_();
        if (distance <= SPACE_SLASH_APPROACH_SPEED) {
            return offset;
        }
        return offset.m_82490_(SPACE_SLASH_APPROACH_SPEED / distance);
    }

    /**
     * Called after movement each approach tick. A lost or invalid target ends the approach and the
     * cast and releases the forced target; otherwise the slash begins once within 0.35 blocks,
     * snapping onto the exact spot first.
     */
    private void finishSpaceSlashApproach() {
        LivingEntity target = m_5448_();
        if (target == null || !isValidLockedTarget(target)) {
            primaryAttack = PrimaryAttack.NONE;
            primaryAttackTicks = 0;
            finishForcedCommandTarget();
            if (m_9236_() instanceof ServerLevel serverLevel) {
                SpaceSlashTimeStop.endSpaceSlashCast(serverLevel, this);
            }
            return;
        }
        Vec3 approachPosition = getSpaceSlashApproachPosition(target);
        // Arrived once within 0.35 blocks of the approach position.
        if (m_20182_().m_82557_(approachPosition) <= SPACE_SLASH_APPROACH_DISTANCE_SQUARED) {
            m_6034_(approachPosition.f_82479_, approachPosition.f_82480_, approachPosition.f_82481_);
            setFlightDeltaMovement(Vec3.f_82478_);
            beginSpaceSlash();
        }
    }

    /**
     * Starts the 30-tick charge at the boss's mid-height and stores the center both locally and in
     * synced floats. It also resets the slash cooldown and cancels other attack state: the primary
     * attack, diagonal volleys, dash hits and the visible laser.
     */
    private void beginSpaceSlash() {
        if (getSpaceSlashPhase() != SPACE_SLASH_PHASE_IDLE) {
            return;
        }
        Vec3 center = m_20182_().m_82520_(0.0D, m_20206_() * 0.5D, 0.0D);
        spaceSlashCenter = center;
        spaceSlashWaypoint = Vec3.f_82478_;
        f_19804_.m_135381_(DATA_SPACE_SLASH_CENTER_X, (float) center.f_82479_);
        f_19804_.m_135381_(DATA_SPACE_SLASH_CENTER_Y, (float) center.f_82480_);
        f_19804_.m_135381_(DATA_SPACE_SLASH_CENTER_Z, (float) center.f_82481_);
        f_19804_.m_135381_(DATA_SPACE_SLASH_PHASE, SPACE_SLASH_PHASE_CHARGE);
        f_19804_.m_135381_(DATA_SPACE_SLASH_TICKS, SPACE_SLASH_CHARGE_TICKS);
        spaceSlashCooldownTicks = SPACE_SLASH_INTERVAL_TICKS;
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        diagonalLaserVolleysRemaining = 0;
        diagonalLaserVolleyDelayTicks = 0;
        dashSweep = null;
        dashHitEntities.clear();
        f_19804_.m_135381_(DATA_LASER_TICKS, 0);
        setFlightDeltaMovement(Vec3.f_82478_);
    }

    /**
     * Returns true every tick a phase runs, which makes prepareCombatTick skip everything else.
     * Charge pins the boss at the center; time stop moves it between waypoints. When the countdown
     * ends, charge switches to a 60-tick time stop, and time stop ends with the strike, the end of
     * the time stop and cast, the fragments, and a reset to idle.
     */
    private boolean tickSpaceSlashState() {
        int phase = getSpaceSlashPhase();
        if (phase == SPACE_SLASH_PHASE_IDLE) {
            return false;
        }
        Vec3 center = getSpaceSlashCenter();
        if (phase == SPACE_SLASH_PHASE_CHARGE) {
            m_6034_(center.f_82479_, center.f_82480_ - m_20206_() * 0.5D, center.f_82481_);
            setFlightDeltaMovement(Vec3.f_82478_);
        } else if (m_9236_() instanceof ServerLevel serverLevel) {
            tickSpaceSlashMovement(serverLevel);
        }
        int remainingTicks = getSpaceSlashTicks() - 1;
        if (remainingTicks > 0) {
            f_19804_.m_135381_(DATA_SPACE_SLASH_TICKS, remainingTicks);
            return true;
        }

        if (phase == SPACE_SLASH_PHASE_CHARGE) {
            f_19804_.m_135381_(DATA_SPACE_SLASH_PHASE, SPACE_SLASH_PHASE_TIME_STOP);
            f_19804_.m_135381_(DATA_SPACE_SLASH_TICKS, SPACE_SLASH_TIME_STOP_TICKS);
            if (m_9236_() instanceof ServerLevel serverLevel) {
                SpaceSlashTimeStop.begin(serverLevel, this, center);
                spaceSlashWaypoint = randomSpaceSlashWaypoint(center);
            }
            return true;
        }

        if (m_9236_() instanceof ServerLevel serverLevel) {
            // executeSpaceSlashAttack runs before SpaceSlashTimeStop.end and endSpaceSlashCast, so
            // the strike resolves while the time stop is still in place.
            f_19804_.m_135381_(DATA_SPACE_SLASH_DISTORTION_TICKS, SPACE_SLASH_DISTORTION_TICKS);
            executeSpaceSlashAttack(serverLevel);
            SpaceSlashTimeStop.end(serverLevel, this);
            SpaceSlashTimeStop.endSpaceSlashCast(serverLevel, this);
            spawnSpaceSlashFragments(serverLevel, center);
        }
        f_19804_.m_135381_(DATA_SPACE_SLASH_PHASE, SPACE_SLASH_PHASE_IDLE);
        f_19804_.m_135381_(DATA_SPACE_SLASH_TICKS, 0);
        spaceSlashCenter = Vec3.f_82478_;
        spaceSlashWaypoint = Vec3.f_82478_;
        finishForcedCommandTarget();
        return true;
    }

    private boolean canBeginSpaceSlashCast() {
        // Always false off the server.
        return m_9236_() instanceof ServerLevel serverLevel
                && SpaceSlashTimeStop.canBeginSpaceSlashCast(serverLevel, this);
    }

    /**
     * Starts the 40-tick charge; the world isn't frozen until it finishes. Ignored if any phase
     * already runs. It releases and cancels other attacks, clears volleys and the laser visual,
     * and plays the time stop sound at volume 5.
     */
    private void beginWorldTimeStop() {
        if (getWorldTimeStopPhase() != WORLD_TIME_STOP_PHASE_IDLE) {
            return;
        }
        releaseInterruptedPrimaryAttack();
        worldTimeStopCooldownTicks = WORLD_TIME_STOP_INTERVAL_TICKS;
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_PHASE, WORLD_TIME_STOP_PHASE_CHARGE);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TICKS, WORLD_TIME_STOP_CHARGE_TICKS);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TOTAL_TICKS, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS, 0);
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        diagonalLaserVolleysRemaining = 0;
        diagonalLaserVolleyDelayTicks = 0;
        dashSweep = null;
        dashHitEntities.clear();
        f_19804_.m_135381_(DATA_LASER_TICKS, 0);
        setFlightDeltaMovement(Vec3.f_82478_);
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_6263_(
                    null,
                    m_20185_(),
                    m_20186_() + m_20206_() * 0.5D,
                    m_20189_(),
                    ModSounds.TIME_STOP.get(),
                    SoundSource.HOSTILE,
                    5.0F,
                    1.0F);
        }
    }

    /**
     * Always returns false, so combat goes on during charge and active phases. When the charge
     * countdown ends, SpaceSlashTimeStop.beginWorld decides whether the active phase starts; if it
     * refuses, the time stop finishes at once. When the active countdown ends,
     * SpaceSlashTimeStop.endWorld is called and the state reset.
     */
    private boolean tickWorldTimeStopState() {
        int phase = getWorldTimeStopPhase();
        if (phase == WORLD_TIME_STOP_PHASE_IDLE) {
            return false;
        }
        int remainingTicks = getWorldTimeStopTicks() - 1;
        if (remainingTicks > 0) {
            f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TICKS, remainingTicks);
            return false;
        }

        if (phase == WORLD_TIME_STOP_PHASE_CHARGE) {
            // The duration is fixed at the moment of activation from the current ledger.
            int durationTicks = getWorldTimeStopDurationTicks();
            if (m_9236_() instanceof ServerLevel serverLevel
                    && SpaceSlashTimeStop.beginWorld(serverLevel, this)) {
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_PHASE, WORLD_TIME_STOP_PHASE_ACTIVE);
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TICKS, durationTicks);
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TOTAL_TICKS, durationTicks);
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS, WORLD_TIME_STOP_CUBOID_TICKS);
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_X, (float) m_20185_());
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Y,
                        (float) (m_20186_() + m_20206_() * 0.5D));
                f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Z, (float) m_20189_());
            } else {
                finishWorldTimeStop();
            }
            return false;
        }

        if (m_9236_() instanceof ServerLevel serverLevel) {
            SpaceSlashTimeStop.endWorld(serverLevel, this);
        }
        finishWorldTimeStop();
        return false;
    }

    /**
     * Interpolates from 80 ticks at full health to 180 at zero by missing-health fraction, then
     * clamps: with validatedHealth 512, missing is 0.5 and the duration 130 ticks.
     */
    private int getWorldTimeStopDurationTicks() {
        float missingHealthFraction = 1.0F - Mth.m_14036_(validatedHealth / VALIDATED_MAX_HEALTH, 0.0F, 1.0F);
        return Mth.m_14045_(Mth.m_14143_(Mth.m_14179_(missingHealthFraction, WORLD_TIME_STOP_MIN_DURATION_TICKS, WORLD_TIME_STOP_MAX_DURATION_TICKS)), WORLD_TIME_STOP_MIN_DURATION_TICKS, WORLD_TIME_STOP_MAX_DURATION_TICKS);
    }

    /**
     * Clears phase and counters but leaves the cuboid visual to finish its own countdown, and
     * releases the forced target.
     */
    private void finishWorldTimeStop() {
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_PHASE, WORLD_TIME_STOP_PHASE_IDLE);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TICKS, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TOTAL_TICKS, 0);
        setFlightDeltaMovement(Vec3.f_82478_);
        finishForcedCommandTarget();
    }

    /**
     * Called from m_8119_ after prepareCombatTick, so it counts down even on ticks where combat
     * returned early.
     */
    private void tickWorldTimeStopCuboidVisual() {
        int remainingTicks = f_19804_.m_135370_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS);
        if (remainingTicks > 0) {
            f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS, remainingTicks - 1);
        }
    }

    /**
     * Picks a new waypoint when there is none, when within 1 block of the current one, or on every
     * tick whose remaining count is a multiple of 3. Moves straight toward it by at most 4.25
     * blocks by setting position directly with motion zeroed, and spawns a trace for the segment
     * between the old and new mid-heights. The none check compares identity with Vec3.f_82478_.
     */
    private void tickSpaceSlashMovement(ServerLevel serverLevel) {
        Vec3 center = getSpaceSlashCenter();
        if (spaceSlashWaypoint == Vec3.f_82478_
                || m_20182_().m_82557_(spaceSlashWaypoint) < 1.0D
                || getSpaceSlashTicks() % 3 == 0) {
            spaceSlashWaypoint = randomSpaceSlashWaypoint(center);
        }
        Vec3 start = m_20182_();
        Vec3 offset = spaceSlashWaypoint.m_82546_(start);
        // Comparing squared lengths avoids a square root: a 3-block offset (9 ≤ 18.06) is taken
        // whole, a 10-block one is normalized and scaled to 4.25.
        Vec3 movement = offset.m_82556_() <= SPACE_SLASH_MOVEMENT_SPEED * SPACE_SLASH_MOVEMENT_SPEED
                ? offset
                : offset.m_82541_().m_82490_(SPACE_SLASH_MOVEMENT_SPEED);
        Vec3 destination = start.m_82549_(movement);
        m_6034_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        setFlightDeltaMovement(Vec3.f_82478_);
        faceMovement(movement);
        if (movement.m_82556_() > 1.0E-6D) {
            Vec3 traceStart = start.m_82520_(0.0D, m_20206_() * 0.5D, 0.0D);
            Vec3 traceEnd = destination.m_82520_(0.0D, m_20206_() * 0.5D, 0.0D);
            Vec3 traceDirection = traceEnd.m_82546_(traceStart);
            LaserBeamEntity.spawnSpaceSlashTrace(serverLevel, traceStart, traceDirection,
                    traceDirection.m_82553_(), getSpaceSlashTicks(), SPACE_SLASH_TRACE_FADE_TICKS);
        }
    }

    /**
     * Random point within ±5.75 blocks of the center on each axis, with y shifted down half the
     * boss's height so the boss's middle, not its feet, lands around the center.
     */
    private Vec3 randomSpaceSlashWaypoint(Vec3 center) {
        double x = center.f_82479_ + (f_19796_.m_188500_() * 2.0D - 1.0D) * SPACE_SLASH_WAYPOINT_HALF_SIZE;
        double y = center.f_82480_ - m_20206_() * 0.5D + (f_19796_.m_188500_() * 2.0D - 1.0D) * SPACE_SLASH_WAYPOINT_HALF_SIZE;
        double z = center.f_82481_ + (f_19796_.m_188500_() * 2.0D - 1.0D) * SPACE_SLASH_WAYPOINT_HALF_SIZE;
        return new Vec3(x, y, z);
    }

    /**
     * Hits every living entity in the slash cube except this boss, other bosses of this class and
     * guardian withers, then plays the strike sound and particle at the center. A target still
     * alive after every attempt is reported through flagSecurityViolation and the method returns,
     * so later targets, the sound and the particle are skipped.
     */
    private void executeSpaceSlashAttack(ServerLevel serverLevel) {
        DamageSource defaultSpaceSlashDamage = ModDamageTypes.source(
                this,
                ModDamageTypes.SPACE_SLASH,
                this,
                this);
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class,
                getSpaceSlashArea(),
                candidate -> candidate != this
                        && !(candidate instanceof Killmkill97Entity)
                        && !(candidate instanceof GuardianWitherEntity)
                        && !candidate.m_213877_());
        // Each target goes through escalating kill attempts; a refused death restores the player's saved state.
        for (LivingEntity target : targets) {
            // A shield in use, or one SpaceSlashTimeStop recorded for the frozen target, is
            // destroyed and the target spared from this slash.
            if (tryBreakSpaceSlashShield(serverLevel, target)) {
                continue;
            }
            // Player state is saved before any attempt so a refused death can be undone.
            captureSpaceSlashPlayerRollback(target);
            // AvaritiaCompatibility may supply a different source; without one the slash's own
            // damage type is used.
            DamageSource spaceSlashDamage = AvaritiaCompatibility.createInfinitySource(target, this);
            if (spaceSlashDamage == null) {
                spaceSlashDamage = defaultSpaceSlashDamage;
            }
            DamageSource executionDamage = spaceSlashDamage;
            // First attempt: m_6469_ for Float.MAX_VALUE inside SpaceSlashExecutionPermit.run,
            // which reports whether a death was accepted. Success or removal restores the player's
            // saved maximum-health base and drops the snapshot.
            boolean deathAccepted = SpaceSlashExecutionPermit.run(
                    target,
                    this,
                    executionDamage,
                    () -> target.m_6469_(executionDamage, Float.MAX_VALUE));
            if (deathAccepted || target.m_213877_()) {
                restoreSpaceSlashPlayerMaximumHealth(target);
                if (target.m_213877_() || !target.m_6084_()) {
                    continue;
                }
            }
            // Second attempt when the target still stands: stored health to zero and m_6667_ under
            // the permit. If that death is refused, the player's whole saved state is restored;
            // otherwise only the maximum health.
            if (!isStillStanding(target)) {
                if (!target.m_213877_()) {
                    target.m_21153_(0.0F);
                    deathAccepted = SpaceSlashExecutionPermit.run(
                            target,
                            this,
                            executionDamage,
                            () -> target.m_6667_(executionDamage));
                }
                if (!deathAccepted && !target.m_213877_()) {
                    restoreSpaceSlashPlayerRollbackNow(target);
                } else {
                    restoreSpaceSlashPlayerMaximumHealth(target);
                }
                if (target.m_213877_()) {
                    continue;
                }
            }

            // Third attempt: the command string "kill" run through m_129892_().m_230957_ with a
            // command source built from the target; RuntimeExceptions are swallowed.
            try {
                serverLevel.m_7654_().m_129892_().m_230957_(
                        target.m_20203_().m_81325_(4).m_81324_(),
                        "kill");
            } catch (RuntimeException ignored) {
            }
            if (!isStillStanding(target)) {
                restoreSpaceSlashPlayerMaximumHealth(target);
                continue;
            }

            // Fourth attempt: health to zero again unless m_21224_ already holds, then m_6667_
            // under the permit.
            if (!target.m_21224_()) {
                target.m_21153_(0.0F);
            }
            deathAccepted = SpaceSlashExecutionPermit.run(
                    target,
                    this,
                    executionDamage,
                    () -> target.m_6667_(executionDamage));
            if (deathAccepted || target.m_213877_()) {
                restoreSpaceSlashPlayerMaximumHealth(target);
                if (target.m_213877_() || !target.m_6084_()) {
                    continue;
                }
            }
            if (!isStillStanding(target)) {
                restoreSpaceSlashPlayerRollbackNow(target);
                if (target.m_213877_()) {
                    continue;
                }
            }

            // Fifth attempt: the maximum-health attribute base set to 0, with m_22132_ called
            // first for non-players; RuntimeExceptions are swallowed.
            try {
                AttributeInstance maxHealth = target.m_21051_(Attributes.f_22276_);
                if (maxHealth != null) {
                    if (!(target instanceof Player)) {
                        maxHealth.m_22132_();
                    }
                    maxHealth.m_22100_(0.0D);
                }
            } catch (RuntimeException ignored) {
            }
            // Then health to zero and one more permitted m_6667_ when stored health reads zero or
            // less.
            try {
                target.m_21153_(0.0F);
                if (!target.m_213877_() && target.m_21223_() <= 0.0F) {
                    deathAccepted = SpaceSlashExecutionPermit.run(
                            target,
                            this,
                            executionDamage,
                            () -> target.m_6667_(executionDamage));
                }
            } catch (RuntimeException ignored) {
            }
            // The last resort is SpaceSlashBrutalFallback.execute; if it reports success the
            // target is done, otherwise the player's saved state is rolled back.
            if (!deathAccepted && !target.m_213877_()) {
                if (SpaceSlashBrutalFallback.execute(target, this, executionDamage)) {
                    restoreSpaceSlashPlayerMaximumHealth(target);
                    continue;
                }
                restoreSpaceSlashPlayerRollbackNow(target);
            } else {
                restoreSpaceSlashPlayerMaximumHealth(target);
            }
            if (!target.m_213877_()
                    && (target.m_6084_() || target.m_21224_() || target.m_21223_() > 0.0F)) {
                flagSecurityViolation("공간참 피격 후 생존 감지", target);
                return;
            }
        }

        Vec3 center = getSpaceSlashCenter();
        serverLevel.m_6263_(
                null,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                SoundEvents.f_215771_,
                SoundSource.HOSTILE,
                4.0F,
                0.55F);
        serverLevel.m_8767_(
                ParticleTypes.f_123747_,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D);
    }

    /**
     * Uses the hand of an item in use that can shield-block, or else the hand SpaceSlashTimeStop
     * recorded for the frozen target. The stack takes m_41622_ for max(1, m_41776_() + 1); if it
     * isn't empty afterwards the slot is set to ItemStack.f_41583_. The target then gets m_5810_,
     * entity event 30 is sent, particles spawn, and true tells the caller to skip this target.
     */
    private boolean tryBreakSpaceSlashShield(ServerLevel serverLevel, LivingEntity target) {
        InteractionHand shieldHand = !target.m_21211_().m_41619_()
                && target.m_21211_().canPerformAction(ToolActions.SHIELD_BLOCK)
                ? target.m_7655_()
                : SpaceSlashTimeStop.getFrozenShieldHand(target);
        if (shieldHand == null) {
            return false;
        }
        EquipmentSlot slot = shieldHand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        ItemStack shield = target.m_21120_(shieldHand);
        if (shield.m_41619_() || !shield.canPerformAction(ToolActions.SHIELD_BLOCK)) {
            return false;
        }

        shield.m_41622_(Math.max(1, shield.m_41776_() + 1), target, living -> living.m_21166_(slot));
        if (!shield.m_41619_()) {
            target.m_8061_(slot, ItemStack.f_41583_);
        }
        target.m_5810_();
        serverLevel.m_7605_(target, (byte) 30);
        serverLevel.m_8767_(ParticleTypes.f_123797_, target.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                32, target.m_20205_() * 0.5, target.m_20206_() * 0.35, target.m_20205_() * 0.5, 0.25);
        return true;
    }

    private static boolean isStillStanding(LivingEntity target) {
        return !target.m_213877_() && target.m_6084_();
    }

    /**
     * Only players are saved. putIfAbsent keeps the earliest snapshot if a player is caught again
     * before their entry is gone. The maximum-health base comes from the attribute when present,
     * else from m_21233_.
     */
    private void captureSpaceSlashPlayerRollback(LivingEntity target) {
        if (target instanceof Player player) {
            AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
            double maximumHealthBase = maxHealth != null ? maxHealth.m_22115_() : player.m_21233_();
            this.pendingSpaceSlashPlayerRollbacks.putIfAbsent(player.m_20148_(), new SpaceSlashPlayerRollback(
                    player.m_21223_(),
                    maximumHealthBase,
                    player.f_20916_,
                    player.f_20919_,
                    player.f_19802_
            ));
        }
    }

    /**
     * Restores the full saved state but keeps the entry, so the per-tick reassertion continues.
     */
    private void restoreSpaceSlashPlayerRollbackNow(LivingEntity target) {
        if (target instanceof Player player) {
            SpaceSlashPlayerRollback rollback = this.pendingSpaceSlashPlayerRollbacks.get(player.m_20148_());
            if (rollback != null) {
                restoreSpaceSlashPlayerState(player, rollback);
            }
        }
    }

    /**
     * Used when the kill went through: only the maximum-health base is put back, and the entry is
     * removed so no reassertion follows.
     */
    private void restoreSpaceSlashPlayerMaximumHealth(LivingEntity target) {
        if (target instanceof Player player) {
            SpaceSlashPlayerRollback rollback = this.pendingSpaceSlashPlayerRollbacks.get(player.m_20148_());
            if (rollback == null) {
                return;
            }
            AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
            if (maxHealth != null && maxHealth.m_22115_() != rollback.maximumHealthBase()) {
                maxHealth.m_22100_(rollback.maximumHealthBase());
            }
            this.pendingSpaceSlashPlayerRollbacks.remove(player.m_20148_());
        }
    }

    /**
     * Runs every server tick from m_8119_. Players who are offline, removed, dead or dying are
     * skipped without using up a reassertion, so their entry waits; others get their saved state
     * re-applied and lose one of their 40 reassertions.
     */
    private void applyPendingSpaceSlashPlayerRollbacks() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.pendingSpaceSlashPlayerRollbacks.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, SpaceSlashPlayerRollback>> iterator = this.pendingSpaceSlashPlayerRollbacks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, SpaceSlashPlayerRollback> entry = iterator.next();
            ServerPlayer player = serverLevel.m_7654_().m_6846_().m_11259_(entry.getKey());
            if (player == null || player.m_213877_() || !player.m_6084_() || player.m_21224_()) {
                continue;
            }

            restoreSpaceSlashPlayerState(player, entry.getValue());
            if (--entry.getValue().remainingReassertionTicks <= 0) {
                iterator.remove();
            }
        }
    }

    /**
     * The maximum-health base is restored first so the saved health is clamped against the
     * restored maximum.
     */
    private void restoreSpaceSlashPlayerState(Player player, SpaceSlashPlayerRollback rollback) {
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        if (maxHealth != null && maxHealth.m_22115_() != rollback.maximumHealthBase()) {
            maxHealth.m_22100_(rollback.maximumHealthBase());
        }
        player.m_21153_(Mth.m_14036_(rollback.health(), 0.0F, player.m_21233_()));
        player.f_20916_ = rollback.hurtTime();
        player.f_20919_ = rollback.deathTime();
        player.f_19802_ = rollback.invulnerableTime();
    }

    /**
     * 128 fragments at random points: x and z within ±8 of the center, y from −2.8 to +8.4 (factor
     * 1.4r − 0.35 times 8), drifting sideways and falling 0.08 to 0.36 per tick, with scale 0.25
     * to 1, random rotation and lifetime 35 to 65 ticks (35 + nextInt(31)). Three particle bursts
     * follow.
     */
    private void spawnSpaceSlashFragments(ServerLevel serverLevel, Vec3 center) {
        for (int i = 0; i < SPACE_SLASH_FRAGMENT_COUNT; i++) {
            Vec3 position = center.m_82520_(
                    (this.f_19796_.m_188500_() * 2.0 - 1.0) * 8.0,
                    (this.f_19796_.m_188500_() * 1.4 - 0.35) * 8.0,
                    (this.f_19796_.m_188500_() * 2.0 - 1.0) * 8.0
            );
            Vec3 velocity = new Vec3(
                    (this.f_19796_.m_188500_() - 0.5) * 0.16,
                    -0.08 - this.f_19796_.m_188500_() * 0.28,
                    (this.f_19796_.m_188500_() - 0.5) * 0.16
            );
            SpaceFragmentEntity.spawn(serverLevel, position, velocity, 0.25F + this.f_19796_.m_188501_() * 0.75F,
                    this.f_19796_.m_188501_() * 360.0F, 35 + this.f_19796_.m_188503_(31));
        }
        serverLevel.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_, center.f_82481_,
                320, 8.0, 8.0, 8.0, 0.55);
        serverLevel.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_, center.f_82481_,
                180, 8.0, 8.0, 8.0, 0.35);
        serverLevel.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_,
                96, 8.0, 8.0, 8.0, 0.12);
    }

    /**
     * Runs on the server after the superclass tick has applied this tick's motion, and advances
     * the running attack: counting distance and ticks, applying hits and switching to the next
     * stage.
     */
    private void finishCombatTick() {
        switch (this.primaryAttack) {
            case DASH_OUTBOUND -> {
                applyDashHits(DASH_DAMAGE);
                // A dash stops by distance, not by ticks; once the remaining distance reaches zero
                // or below, the arc back to the saved orbit position begins.
                dashTravelRemaining -= DASH_SPEED;
                if (dashTravelRemaining <= 0.0) {
                    beginDashReturn();
                }
            }
            case BUFFALO_DASH -> {
                applyDashHits(BUFFALO_DASH_DAMAGE);
                dashTravelRemaining -= DASH_SPEED;
                if (dashTravelRemaining <= 0.0) {
                    // After each buffalo dash, a lost target or the last dash ends the attack;
                    // otherwise the boss stands still for 8 ticks before teleporting. With 8
                    // dashes armed, the 8th brings the count to 0.
                    buffaloDashesRemaining--;
                    LivingEntity target = this.m_5448_();
                    if (buffaloDashesRemaining > 0 && target != null && isValidLockedTarget(target)) {
                        this.primaryAttack = PrimaryAttack.BUFFALO_TELEPORT_WAIT;
                        this.primaryAttackTicks = BUFFALO_TELEPORT_DELAY_TICKS;
                        setFlightDeltaMovement(Vec3.f_82478_);
                    } else {
                        finishBuffalo();
                    }
                }
            }
            case BUFFALO_TELEPORT_WAIT -> {
                LivingEntity target = this.m_5448_();
                if (target == null || !isValidLockedTarget(target)) {
                    finishBuffalo();
                } else if (--primaryAttackTicks <= 0) {
                    repositionForBuffaloDash(target);
                    this.primaryAttack = PrimaryAttack.BUFFALO_POST_TELEPORT_WAIT;
                    this.primaryAttackTicks = BUFFALO_POST_TELEPORT_DELAY_TICKS;
                    setFlightDeltaMovement(Vec3.f_82478_);
                }
            }
            case BUFFALO_POST_TELEPORT_WAIT -> {
                LivingEntity target = this.m_5448_();
                if (target == null || !isValidLockedTarget(target)) {
                    finishBuffalo();
                } else if (--primaryAttackTicks <= 0) {
                    beginBuffaloDash(target);
                }
            }
            case DASH_RETURN -> {
                // The return ends when the step counter reaches the duration computed in
                // beginDashReturn; finishDashReturn then snaps onto the saved position.
                dashReturnTick++;
                if (dashReturnTick >= dashReturnDuration) {
                    finishDashReturn();
                }
            }
            case SUMMONING_RITUAL, NUKE_EXPLODING -> setFlightDeltaMovement(Vec3.f_82478_);
            // After 10 stationary ticks the laser fires along the direction fixed when charging
            // began.
            case LASER_CHARGE -> {
                setFlightDeltaMovement(Vec3.f_82478_);
                if (--primaryAttackTicks <= 0) {
                    fireLaser();
                }
            }
            case DEATH_RAY_FIRING -> {
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    tickDeathRay(serverLevel);
                } else {
                    setFlightDeltaMovement(Vec3.f_82478_);
                }
            }
            case GREAT_SWORD_SWING -> {
                setFlightDeltaMovement(Vec3.f_82478_);
                if (--primaryAttackTicks <= 0) {
                    finishGreatSword();
                }
            }
            case SPACE_SLASH_APPROACH -> finishSpaceSlashApproach();
            case TARGET_LOCK -> {
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    tickTargetLock(serverLevel);
                }
            }
            // Ascent switches to hover once within 0.35 blocks, snapped exactly onto the hover
            // point.
            case GROUND_SLAM_ASCENT -> {
                updateGroundSlamPositions();
                if (hasReachedGroundSlamHoverPosition()) {
                    this.m_6034_(groundSlamHoverPosition.f_82479_, groundSlamHoverPosition.f_82480_, groundSlamHoverPosition.f_82481_);
                    setFlightDeltaMovement(Vec3.f_82478_);
                    this.primaryAttack = PrimaryAttack.GROUND_SLAM_HOVER;
                    this.primaryAttackTicks = GROUND_SLAM_HOVER_TICKS;
                }
            }
            case GROUND_SLAM_HOVER -> {
                updateGroundSlamPositions();
                this.m_6034_(groundSlamHoverPosition.f_82479_, groundSlamHoverPosition.f_82480_, groundSlamHoverPosition.f_82481_);
                setFlightDeltaMovement(Vec3.f_82478_);
                // With GROUND_SLAM_HOVER_TICKS of 1, the slam executes on the first hover tick.
                if (--primaryAttackTicks <= 0 && this.m_9236_() instanceof ServerLevel serverLevel) {
                    executeGroundSlam(serverLevel);
                }
            }
            case DEATH_RAY_CHARGE -> {
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    tickDeathRayCharge(serverLevel);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Freezes the position the target had at the start; tickTargetLock holds it there for 40
     * ticks.
     */
    private void beginTargetLock(LivingEntity target) {
        releaseInterruptedPrimaryAttack();
        this.primaryAttack = PrimaryAttack.TARGET_LOCK;
        this.primaryAttackTicks = TARGET_LOCK_DURATION_TICKS;
        this.targetLockPosition = target.m_20182_();
    }

    /**
     * The zone is fixed where it starts: x and z at the center of the boss's block column, y 0.015
     * above the heightmap surface there. Only the synced values hold it; tickForbiddenZone reads
     * them back.
     */
    private void beginForbiddenZone(ServerLevel serverLevel) {
        BlockPos anchor = this.m_20183_();
        int surfaceY = serverLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                anchor.m_123341_(), anchor.m_123343_());
        this.f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_CENTER_X, (float) (anchor.m_123341_() + 0.5));
        this.f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_CENTER_Y, surfaceY + 0.015F);
        this.f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_CENTER_Z, (float) (anchor.m_123343_() + 0.5));
        this.f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_TICKS, FORBIDDEN_ZONE_DURATION_TICKS);
    }

    /**
     * Runs every combat tick. The affected area is the full-height column of half-width 24 × scale
     * around the center, so at scale 0.963 it is 23.1 blocks. Each alive living entity inside
     * except bosses of this class gets the debuffs and Voidification.voidify every tick. The
     * countdown drops by one, and a command-owned zone releases its forced target on its last
     * tick.
     */
    private void tickForbiddenZone(ServerLevel serverLevel) {
        int remainingTicks = getForbiddenZoneTicks();
        if (remainingTicks <= 0) {
            return;
        }

        double radius = FORBIDDEN_ZONE_HALF_SIZE * getForbiddenZoneScale(0.0F);
        if (radius > 0.01) {
            Vec3 center = getForbiddenZoneCenter();
            AABB area = new AABB(
                    center.f_82479_ - radius, serverLevel.m_141937_(), center.f_82481_ - radius,
                    center.f_82479_ + radius, serverLevel.m_151558_(), center.f_82481_ + radius
            );
            for (LivingEntity livingEntity : serverLevel.m_6443_(LivingEntity.class, area,
                    Killmkill97Entity::canBeAffectedByForbiddenZone)) {
                applyForbiddenZoneDebuffs(livingEntity);
                Voidification.voidify(livingEntity);
            }
        }

        this.f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_TICKS, remainingTicks - 1);
        if (remainingTicks <= 1 && this.forbiddenZoneOwnsForcedTarget) {
            this.forbiddenZoneOwnsForcedTarget = false;
            finishForcedCommandTarget();
        }
    }

    private static boolean canBeAffectedByForbiddenZone(LivingEntity livingEntity) {
        return livingEntity.m_6084_() && !(livingEntity instanceof Killmkill97Entity);
    }

    // Applies every harmful, non-instant vanilla effect except a few excluded ones.
    private void applyForbiddenZoneDebuffs(LivingEntity target) {
        // Walks the whole effect registry on every call, once per affected entity per tick. Only
        // minecraft-namespace harmful effects for which m_8093_ is false are applied, minus four
        // named exclusions, each for 100 ticks at amplifier 3 with this boss as source.
        for (Holder.Reference<MobEffect> effectHolder : BuiltInRegistries.f_256974_.m_203611_().toList()) {
            MobEffect effect = effectHolder.m_203334_();
            if (!effectHolder.m_205785_().m_135782_().m_135827_().equals("minecraft")
                    || effect.m_19483_() != MobEffectCategory.HARMFUL
                    || effect.m_8093_()
                    || effectHolder.m_205785_().m_135782_().m_135815_().equals("oozing")
                    || effectHolder.m_205785_().m_135782_().m_135815_().equals("infested")
                    || effectHolder.m_205785_().m_135782_().m_135815_().equals("wind_charged")
                    || effectHolder.m_205785_().m_135782_().m_135815_().equals("levitation")) {
                continue;
            }
            target.m_147207_(new MobEffectInstance(effect, 100, 3, false, true, true), this);
        }
    }

    /**
     * Ends when the target is lost or after 40 ticks. Each tick the target gets the amplifier-255
     * effect and zero velocity. A ServerPlayer is sent back to the locked point through
     * f_8906_.m_9774_ with its own rotation; other entities are moved by the correction and then
     * pushed by 1.5 times whatever remains.
     */
    private void tickTargetLock(ServerLevel serverLevel) {
        LivingEntity target = this.m_5448_();
        if (target == null || !isValidLockedTarget(target)) {
            finishTargetLock();
            return;
        }

        target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, TARGET_LOCK_SLOWNESS_DURATION_TICKS, 255, false, false, false), this);
        target.m_20256_(Vec3.f_82478_);
        if (target instanceof ServerPlayer player) {
            player.f_8906_.m_9774_(targetLockPosition.f_82479_, targetLockPosition.f_82480_, targetLockPosition.f_82481_,
                    player.m_146908_(), player.m_146909_());
        } else {
            Vec3 correction = targetLockPosition.m_82546_(target.m_20182_());
            if (correction.m_82556_() > 1.0E-6) {
                target.m_6478_(MoverType.SELF, correction);
                Vec3 remainingCorrection = targetLockPosition.m_82546_(target.m_20182_());
                if (remainingCorrection.m_82556_() > 1.0E-6) {
                    target.m_5997_(remainingCorrection.f_82479_ * 1.5, remainingCorrection.f_82480_ * 1.5,
                            remainingCorrection.f_82481_ * 1.5);
                }
            }
        }
        serverLevel.m_8767_(ParticleTypes.f_123809_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                target.m_20189_(), 6, target.m_20205_() * 0.5, target.m_20206_() * 0.45, target.m_20205_() * 0.5, 0.01);

        if (--primaryAttackTicks <= 0) {
            finishTargetLock();
        }
    }

    private void finishTargetLock() {
        // Resets the lock state and releases a forced target.
        this.primaryAttack = PrimaryAttack.NONE;
        this.primaryAttackTicks = 0;
        this.targetLockPosition = Vec3.f_82478_;
        setFlightDeltaMovement(Vec3.f_82478_);
        finishForcedCommandTarget();
    }

    /**
     * Called once per tick with a target. The cooldown falls even during volleys; when it reaches
     * zero with no volleys left, 3 volleys are armed. The first fires on the arming tick because
     * the delay starts at 0, and after each volley the delay is set to 8, so volleys fire at t, t
     * + 8 and t + 16. The forced target is released after the last.
     */
    private void tickDiagonalLaser(LivingEntity target) {
        diagonalLaserCooldownTicks--;
        if (diagonalLaserVolleysRemaining <= 0 && diagonalLaserCooldownTicks <= 0) {
            diagonalLaserCooldownTicks = DIAGONAL_LASER_INTERVAL_TICKS;
            diagonalLaserVolleysRemaining = DIAGONAL_LASER_VOLLEY_COUNT;
            diagonalLaserVolleyDelayTicks = 0;
        }
        if (diagonalLaserVolleysRemaining <= 0) {
            return;
        }
        if (diagonalLaserVolleyDelayTicks > 0) {
            diagonalLaserVolleyDelayTicks--;
        }
        if (diagonalLaserVolleyDelayTicks == 0 && this.m_9236_() instanceof ServerLevel serverLevel) {
            fireDiagonalLaserVolley(serverLevel, target);
            diagonalLaserVolleysRemaining--;
            if (diagonalLaserVolleysRemaining > 0) {
                diagonalLaserVolleyDelayTicks = DIAGONAL_LASER_VOLLEY_SPACING_TICKS;
            } else {
                finishForcedCommandTarget();
            }
        }
    }
    /**
     * Position and state of a block picked for launching; positions are passed through m_7949_
     * before they are stored.
     */
    private record BlockCandidate(BlockPos position, BlockState state) {
    }
    /**
     * First a self-centered explosion of radius 6 with this boss as source, then 128 orbs rotated
     * by a random phase. Orb i gets y = 1 − 2(i + 0.5)/128 and azimuth phase + i × golden angle:
     * orb 0 points almost straight up at y ≈ 0.992, orb 127 almost straight down. Each starts just
     * outside the boss's half-width and is given the current target.
     */
    private void useExplosionSkill(ServerLevel serverLevel) {
        Vec3 center = this.getAttackOrigin();
        serverLevel.m_254951_(
                this,
                ModDamageTypes.source(this, ModDamageTypes.SKILL_EXPLOSION, this, this),
                null,
                center,
                EXPLOSION_SKILL_SELF_RADIUS,
                false,
                Level.ExplosionInteraction.MOB
        );
        double phase = this.f_19796_.m_188500_() * 6.2831854820251465;
        // Spread the orbs evenly over a sphere (Fibonacci lattice).
        for (int index = 0; index < EXPLOSION_SKILL_PROJECTILE_COUNT; index++) {
            double normalizedIndex = (index + 0.5) / EXPLOSION_SKILL_PROJECTILE_COUNT;
            double y = 1.0 - 2.0 * normalizedIndex;
            double horizontalRadius = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double angle = phase + GOLDEN_ANGLE * index;
            Vec3 direction = new Vec3(
                    Math.cos(angle) * horizontalRadius,
                    y,
                    Math.sin(angle) * horizontalRadius
            );
            double speed = Mth.m_14139_(this.f_19796_.m_188500_(), EXPLOSION_SKILL_PROJECTILE_MIN_SPEED, EXPLOSION_SKILL_PROJECTILE_MAX_SPEED);
            int lifetime = EXPLOSION_SKILL_PROJECTILE_MIN_LIFETIME + this.f_19796_.m_188503_(EXPLOSION_SKILL_PROJECTILE_LIFETIME_VARIANCE);
            Vec3 spawnPosition = center.m_82549_(direction.m_82490_(this.m_20205_() * 0.5 + 0.35));
            ExplosiveOrbEntity.spawn(serverLevel, spawnPosition, direction.m_82490_(speed), this, this.m_5448_(), lifetime);
        }
    }
    /**
     * Spawns 16 to 24 meteors at 50 blocks above the target or 2 below the build limit, whichever
     * is lower, scattered ±12 blocks horizontally. Each aims at a point within ±6 of the target,
     * with horizontal speed equal to that offset over 52 ticks and an initial rise of 0.35.
     */
    private void useBombardment(ServerLevel serverLevel, LivingEntity target) {
        double spawnY = Math.min(target.m_20186_() + BOMBARDMENT_SPAWN_HEIGHT, serverLevel.m_151558_() - 2.0);
        int meteorCount = BOMBARDMENT_MIN_METEORS + this.f_19796_.m_188503_(9);
        for (int index = 0; index < meteorCount; index++) {
            Vec3 spawnPosition = new Vec3(
                    target.m_20185_() + (this.f_19796_.m_188500_() * 2.0 - 1.0) * BOMBARDMENT_SPAWN_SPREAD,
                    spawnY,
                    target.m_20189_() + (this.f_19796_.m_188500_() * 2.0 - 1.0) * BOMBARDMENT_SPAWN_SPREAD
            );
            Vec3 inaccurateAim = target.m_20182_().m_82520_(
                    (this.f_19796_.m_188500_() * 2.0 - 1.0) * BOMBARDMENT_AIM_ERROR,
                    0.0,
                    (this.f_19796_.m_188500_() * 2.0 - 1.0) * BOMBARDMENT_AIM_ERROR
            );
            Vec3 velocity = new Vec3(
                    (inaccurateAim.f_82479_ - spawnPosition.f_82479_) / BOMBARDMENT_ESTIMATED_FLIGHT_TICKS,
                    BOMBARDMENT_INITIAL_UPWARD_SPEED,
                    (inaccurateAim.f_82481_ - spawnPosition.f_82481_) / BOMBARDMENT_ESTIMATED_FLIGHT_TICKS
            );
            MeteorEntity.spawn(serverLevel, spawnPosition, velocity, this, target, BOMBARDMENT_METEOR_LIFETIME_TICKS);
        }
    }
    /**
     * Stores the cast center and target position and arms 64 beams. The aimed beam is armed only
     * when the target's x and z are within 8 blocks of the boss's: a target 10 blocks east gets
     * none. retainCommandTarget makes the command's forced target stay until the last beam.
     */
    private void beginSkyLaser(LivingEntity target, boolean retainCommandTarget) {
        this.skyLaserCenter = this.m_20182_();
        this.skyLaserTargetPosition = target.m_20182_();
        this.skyLaserTargetBeamPending = Math.abs(target.m_20185_() - this.skyLaserCenter.f_82479_) <= SKY_LASER_AREA_HALF_SIZE
                && Math.abs(target.m_20189_() - this.skyLaserCenter.f_82481_) <= SKY_LASER_AREA_HALF_SIZE;
        this.skyLaserShotIndex = 0;
        this.skyLaserCommandTargetUuid = retainCommandTarget ? target.m_20148_() : null;
    }
    private boolean isSkyLaserActive() {
        return this.skyLaserTargetBeamPending || this.skyLaserShotIndex < SKY_LASER_BEAM_COUNT;
    }
    /**
     * One beam per call: the aimed beam first if pending, then random ones, so 64 random beams
     * plus an aimed one take 65 ticks. When it finishes, the forced target is released only if it
     * is still the one this sky laser was started for.
     */
    private void tickSkyLaser(ServerLevel serverLevel) {
        if (!this.isSkyLaserActive()) {
            return;
        }
        if (this.skyLaserTargetBeamPending) {
            this.fireSkyLaser(serverLevel, this.skyLaserTargetPosition.f_82479_, this.skyLaserTargetPosition.f_82481_);
            this.skyLaserTargetBeamPending = false;
        } else {
            this.skyLaserShotIndex++;
            double beamX = this.skyLaserCenter.f_82479_ + (this.f_19796_.m_188500_() * 2.0 - 1.0) * SKY_LASER_AREA_HALF_SIZE;
            double beamZ = this.skyLaserCenter.f_82481_ + (this.f_19796_.m_188500_() * 2.0 - 1.0) * SKY_LASER_AREA_HALF_SIZE;
            this.fireSkyLaser(serverLevel, beamX, beamZ);
        }
        if (!this.isSkyLaserActive()) {
            if (this.skyLaserCommandTargetUuid != null && this.skyLaserCommandTargetUuid.equals(this.forcedCommandTargetUuid)) {
                this.finishForcedCommandTarget();
            }
            this.skyLaserCommandTargetUuid = null;
        }
    }
    /**
     * Beams come straight down from the higher of 48 above the boss and 48 above the surface,
     * capped one below the build limit, to the surface. With the boss at y 100 and ground at 64,
     * the top is 148 and the beam 84 long. Entities in the beam take 2,000 damage once.
     */
    private void fireSkyLaser(ServerLevel serverLevel, double beamX, double beamZ) {
        int blockX = Mth.m_14107_(beamX);
        int blockZ = Mth.m_14107_(beamZ);
        double groundY = serverLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, blockX, blockZ);
        double topY = Math.min(serverLevel.m_151558_() - 1.0, Math.max(this.m_20186_() + SKY_LASER_SPAWN_HEIGHT, groundY + SKY_LASER_SPAWN_HEIGHT));
        double length = Math.max(1.0, topY - groundY);
        Vec3 origin = new Vec3(beamX, topY, beamZ);
        Vec3 direction = new Vec3(0.0, -1.0, 0.0);
        LaserBeamEntity.spawn(serverLevel, origin, direction, length, 0.0, SKY_LASER_FADE_TICKS);
        this.playLaserSound(serverLevel, new Vec3(beamX, groundY, beamZ), 0.3F);
        Set<LivingEntity> hitEntities = new HashSet<>();
        this.collectEntitiesInLaser(serverLevel, origin, direction, length, 0.275, hitEntities);
        for (LivingEntity hitEntity : hitEntities) {
            hitEntity.m_6469_(
                    ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this),
                    SKY_LASER_DAMAGE
            );
        }
    }
    /**
     * Aims at the target's center along its horizontal look, falling back to the boss-to-target
     * direction and then to +x when those are vertical. The direction turns 25 degrees left or
     * right at random and dips 25 degrees. Five beams at −4.5, −2.25, 0, 2.25 and 4.5 blocks
     * sideways each span 128 blocks before to 128 after the target, dealing 400 damage and
     * m_20254_ with ceil(5).
     */
    private void fireDiagonalLaserVolley(ServerLevel serverLevel, LivingEntity target) {
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        this.playLaserSound(serverLevel, targetCenter);
        Vec3 look = target.m_20154_();
        Vec3 horizontalLook = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        if (horizontalLook.m_82556_() <= 1.0E-6) {
            horizontalLook = new Vec3(target.m_20185_() - this.m_20185_(), 0.0, target.m_20189_() - this.m_20189_());
        }
        if (horizontalLook.m_82556_() <= 1.0E-6) {
            horizontalLook = new Vec3(1.0, 0.0, 0.0);
        }
        horizontalLook = horizontalLook.m_82541_();
        double signedAngle = this.f_19796_.m_188499_() ? DIAGONAL_LASER_ANGLE_DEGREES : -DIAGONAL_LASER_ANGLE_DEGREES;
        double yaw = Math.atan2(horizontalLook.f_82481_, horizontalLook.f_82479_) + Math.toRadians(signedAngle);
        double pitch = Math.toRadians(DIAGONAL_LASER_ANGLE_DEGREES);
        Vec3 direction = new Vec3(
                Math.cos(yaw) * Math.cos(pitch),
                -Math.sin(pitch),
                Math.sin(yaw) * Math.cos(pitch)
        ).m_82541_();
        Vec3 side = new Vec3(-direction.f_82481_, 0.0, direction.f_82479_).m_82541_();
        double startOffset = -128.0;
        int halfBeamCount = 2;
        for (int beamIndex = -halfBeamCount; beamIndex <= halfBeamCount; beamIndex++) {
            Vec3 anchor = targetCenter.m_82549_(side.m_82490_(beamIndex * DIAGONAL_LASER_BEAM_SPACING));
            Vec3 origin = anchor.m_82549_(direction.m_82490_(startOffset));
            LaserBeamEntity.spawn(serverLevel, anchor, direction, 256.0, startOffset, 30);
            Set<LivingEntity> beamHitEntities = new HashSet<>();
            this.collectEntitiesInLaser(serverLevel, origin, direction, 256.0, 0.275, beamHitEntities);
            for (LivingEntity hitEntity : beamHitEntities) {
                hitEntity.m_6469_(
                        ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this),
                        DIAGONAL_LASER_DAMAGE
                );
                hitEntity.m_20254_(Mth.m_14167_(5.0F));
            }
        }
    }
    private void beginGroundSlam(ServerLevel serverLevel, LivingEntity target) {
        // A single slam clears any chain state so executeGroundSlam uses the single-slam numbers.
        this.continuousGroundSlamActive = false;
        this.continuousGroundSlamsRemaining = 0;
        this.beginGroundSlamInternal(serverLevel, target);
    }
    private void beginContinuousGroundSlam(ServerLevel serverLevel, LivingEntity target) {
        this.continuousGroundSlamCooldownTicks = CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS;
        this.continuousGroundSlamsRemaining = CONTINUOUS_GROUND_SLAM_COUNT;
        this.continuousGroundSlamActive = true;
        this.beginGroundSlamInternal(serverLevel, target);
    }
    private void beginGroundSlamInternal(ServerLevel serverLevel, LivingEntity target) {
        // Shared start for both variants and for each chain step: claims the slot, clears dash
        // hits, and sets hover and impact points from the target.
        releaseInterruptedPrimaryAttack();
        this.primaryAttack = PrimaryAttack.GROUND_SLAM_ASCENT;
        this.primaryAttackTicks = 0;
        this.dashHitEntities.clear();
        this.dashSweep = null;
        this.groundSlamHoverPosition = target.m_20182_().m_82520_(0.0, GROUND_SLAM_HEIGHT, 0.0);
        this.groundSlamImpactPosition = this.findGroundSlamImpact(serverLevel, target);
        this.setFlightDeltaMovement(Vec3.f_82478_);
    }
    private Vec3 findGroundSlamImpact(ServerLevel serverLevel, LivingEntity target) {
        // Walks down from the block at the target's feet (clamped into the build range) to the
        // bottom and returns the top of the first collision shape at the target's x and z; a shape
        // topping out at 0.5 at y 63 gives 63.5. With no shape below, the point is one above the
        // minimum build height.
        int startY = Mth.m_14045_(
                Mth.m_14107_(target.m_20191_().f_82289_),
                serverLevel.m_141937_(),
                serverLevel.m_151558_() - 1
        );
        for (int y = startY; y >= serverLevel.m_141937_(); y--) {
            BlockPos pos = BlockPos.m_274561_(target.m_20185_(), y, target.m_20189_());
            BlockState state = serverLevel.m_8055_(pos);
            VoxelShape collisionShape = state.m_60812_(serverLevel, pos);
            if (collisionShape.m_83281_()) {
                continue;
            }
            return new Vec3(
                    target.m_20185_(),
                    y + collisionShape.m_83297_(Direction.Axis.Y),
                    target.m_20189_()
            );
        }
        return new Vec3(
                target.m_20185_(),
                serverLevel.m_141937_() + 1.0,
                target.m_20189_()
        );
    }
    private void updateGroundSlamPositions() {
        // Leaves both points unchanged when the target is lost, so the slam completes at the last
        // known location.
        LivingEntity target = this.m_5448_();
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || target == null || !this.isValidLockedTarget(target)) {
            return;
        }
        this.groundSlamHoverPosition = target.m_20182_().m_82520_(0.0, GROUND_SLAM_HEIGHT, 0.0);
        this.groundSlamImpactPosition = this.findGroundSlamImpact(serverLevel, target);
    }
    private Vec3 getGroundSlamAscentMovement(Vec3 offset) {
        // Zero within 0.35 blocks; otherwise the offset scaled to at most 2.5 blocks, so a
        // 10-block offset becomes a 2.5-block step along it.
        double distance = offset.m_82553_();
        if (distance <= GROUND_SLAM_LANDING_DISTANCE) {
            return Vec3.f_82478_;
        }
        return offset.m_82490_(Math.min(GROUND_SLAM_ASCENT_SPEED, distance) / distance);
    }
    private boolean hasReachedGroundSlamHoverPosition() {
        return this.m_20182_()
                .m_82557_(this.groundSlamHoverPosition) <= GROUND_SLAM_LANDING_DISTANCE_SQUARED;
    }
    private void executeGroundSlam(ServerLevel serverLevel) {
        // Moves the boss onto the impact point, collects alive living entities in the cube before
        // throwing blocks and exploding, then damages those still alive. A continuous slam then
        // chains to the next slam while slams remain and a target is lockable; otherwise the slot
        // and forced target are released.
        Vec3 impact = this.groundSlamImpactPosition;
        boolean continuous = this.continuousGroundSlamActive;
        double areaHalfSize = continuous ? CONTINUOUS_GROUND_SLAM_AREA_HALF_SIZE : GROUND_SLAM_AREA_HALF_SIZE;
        float explosionRadius = continuous ? CONTINUOUS_GROUND_SLAM_EXPLOSION_RADIUS : GROUND_SLAM_EXPLOSION_RADIUS;
        float damage = continuous ? CONTINUOUS_GROUND_SLAM_DAMAGE : GROUND_SLAM_DAMAGE;
        int blockCount = continuous ? CONTINUOUS_GROUND_SLAM_BLOCK_COUNT : GROUND_SLAM_BLOCK_COUNT;
        this.m_6034_(impact.f_82479_, impact.f_82480_, impact.f_82481_);
        this.setFlightDeltaMovement(Vec3.f_82478_);
        AABB damageArea = new AABB(
                impact.f_82479_ - areaHalfSize,
                impact.f_82480_ - areaHalfSize,
                impact.f_82481_ - areaHalfSize,
                impact.f_82479_ + areaHalfSize,
                impact.f_82480_ + areaHalfSize,
                impact.f_82481_ + areaHalfSize
        );
        List<LivingEntity> specialTargets = serverLevel.m_6443_(
                LivingEntity.class,
                damageArea,
                entity -> entity.m_6084_() && entity != this
        );
        this.launchGroundSlamBlocks(serverLevel, impact, blockCount);
        serverLevel.m_254951_(
                this,
                ModDamageTypes.source(this, ModDamageTypes.SKILL_EXPLOSION, this, this),
                null,
                impact,
                explosionRadius,
                false,
                Level.ExplosionInteraction.MOB
        );
        DamageSource slamDamage = ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this);
        for (LivingEntity target : specialTargets) {
            if (target.m_6084_()) {
                target.m_6469_(slamDamage, damage);
            }
        }
        this.spawnGroundSlamBeams(serverLevel, impact.m_82520_(0.0, 0.15, 0.0), continuous);
        if (continuous) {
            this.continuousGroundSlamsRemaining--;
            LivingEntity target = this.m_5448_();
            if (this.continuousGroundSlamsRemaining > 0 && target != null && this.isValidLockedTarget(target)) {
                this.beginGroundSlamInternal(serverLevel, target);
            } else {
                this.finishContinuousGroundSlam();
            }
            return;
        }
        this.primaryAttack = PrimaryAttack.NONE;
        this.primaryAttackTicks = 0;
        this.finishForcedCommandTarget();
    }
    private void launchGroundSlamBlocks(ServerLevel serverLevel, Vec3 impact, int blockCount) {
        // Collects throwable blocks in a 19 × 11 × 19 box around the impact block and launches up
        // to blockCount of them, each picked at random and removed from the list so none is thrown
        // twice. Velocity is 0.90 to 1.55 horizontal in a random direction and 1.10 to 1.75 up.
        BlockPos origin = BlockPos.m_274446_(impact);
        List<BlockCandidate> candidates = new ArrayList<>();
        for (int x = -GROUND_SLAM_BLOCK_SEARCH_RADIUS; x <= GROUND_SLAM_BLOCK_SEARCH_RADIUS; x++) {
            for (int y = -GROUND_SLAM_BLOCK_SEARCH_HEIGHT; y <= GROUND_SLAM_BLOCK_SEARCH_HEIGHT; y++) {
                for (int z = -GROUND_SLAM_BLOCK_SEARCH_RADIUS; z <= GROUND_SLAM_BLOCK_SEARCH_RADIUS; z++) {
                    BlockPos candidate = origin.m_7918_(x, y, z);
                    BlockState state = serverLevel.m_8055_(candidate);
                    if (this.canThrowBlock(serverLevel, candidate, state)) {
                        candidates.add(new BlockCandidate(candidate.m_7949_(), state));
                    }
                }
            }
        }
        int launchCount = Math.min(blockCount, candidates.size());
        for (int index = 0; index < launchCount; index++) {
            BlockCandidate selected = candidates.remove(this.f_19796_.m_188503_(candidates.size()));
            double angle = this.f_19796_.m_188500_() * 6.2831854820251465;
            double horizontalSpeed = 0.90 + this.f_19796_.m_188500_() * 0.65;
            Vec3 velocity = new Vec3(
                    Math.cos(angle) * horizontalSpeed,
                    1.10 + this.f_19796_.m_188500_() * 0.65,
                    Math.sin(angle) * horizontalSpeed
            );
            ThrownBlockEntity launched = ThrownBlockEntity.launch(
                    serverLevel,
                    selected.position(),
                    selected.state(),
                    this,
                    this.m_5448_(),
                    velocity
            );
            if (launched != null) {
                serverLevel.m_8767_(
                        ParticleTypes.f_123813_,
                        selected.position().m_123341_() + 0.5,
                        selected.position().m_123342_() + 0.5,
                        selected.position().m_123343_() + 0.5,
                        1,
                        0.20,
                        0.20,
                        0.20,
                        0.03
                );
            }
        }
    }
    private void spawnGroundSlamBeams(ServerLevel serverLevel, Vec3 origin, boolean yellow) {
        // Beams point in a random direction 25 to 80 degrees above horizontal.
        for (int index = 0; index < GROUND_SLAM_BEAM_COUNT; index++) {
            double yaw = this.f_19796_.m_188500_() * 6.2831854820251465;
            double elevation = Math.toRadians(25.0 + this.f_19796_.m_188500_() * 55.0);
            Vec3 direction = new Vec3(
                    Math.cos(yaw) * Math.cos(elevation),
                    Math.sin(elevation),
                    Math.sin(yaw) * Math.cos(elevation)
            ).m_82541_();
            if (yellow) {
                LaserBeamEntity.spawnExpandingYellow(
                        serverLevel,
                        origin,
                        direction,
                        GROUND_SLAM_BEAM_LENGTH,
                        GROUND_SLAM_BEAM_GROWTH_TICKS,
                        GROUND_SLAM_BEAM_FADE_TICKS
                );
            } else {
                LaserBeamEntity.spawnExpandingWhite(
                        serverLevel,
                        origin,
                        direction,
                        GROUND_SLAM_BEAM_LENGTH,
                        GROUND_SLAM_BEAM_GROWTH_TICKS,
                        GROUND_SLAM_BEAM_FADE_TICKS
                );
            }
        }
    }
    private void finishContinuousGroundSlam() {
        this.primaryAttack = PrimaryAttack.NONE;
        this.primaryAttackTicks = 0;
        this.continuousGroundSlamActive = false;
        this.continuousGroundSlamsRemaining = 0;
        this.setFlightDeltaMovement(Vec3.f_82478_);
        this.finishForcedCommandTarget();
    }
    private boolean canUseSecretSkills() {
        // The any-health game rule unlocks both tiers regardless of health.
        return this.m_9236_().m_46469_().m_46207_(ModGameRules.WELSAVEX_SECRET_SKILLS_ANY_HEALTH)
                || this.validatedHealth < 768.0;
    }
    private boolean canUseUltimateSkills() {
        return this.m_9236_().m_46469_().m_46207_(ModGameRules.WELSAVEX_SECRET_SKILLS_ANY_HEALTH)
                || this.validatedHealth <= 512.0;
    }
    private void beginDeathRay(LivingEntity target) {
        // Ignored while another attack runs. Aims at the target's center, stops the boss, faces
        // the beam and starts the synced charge sound.
        if (this.primaryAttack != PrimaryAttack.NONE) {
            return;
        }
        this.deathRayCooldownTicks = DEATH_RAY_INTERVAL_TICKS;
        this.updateDeathRayDirection(target);
        this.primaryAttack = PrimaryAttack.DEATH_RAY_CHARGE;
        this.primaryAttackTicks = DEATH_RAY_CHARGE_TICKS;
        this.setFlightDeltaMovement(Vec3.f_82478_);
        this.faceMovement(this.deathRayDirection);
        DeathRayChargeSoundSync.start(this, true);
    }
    private void tickDeathRayCharge(ServerLevel serverLevel) {
        // Each charge tick re-aims at the target; a lost target cancels the charge. Particles
        // appear every 4 ticks, and when the 100-tick count reaches zero the beam fires.
        LivingEntity target = this.m_5448_();
        if (target == null || !this.isValidLockedTarget(target)) {
            this.finishDeathRay();
            return;
        }
        this.updateDeathRayDirection(target);
        this.faceMovement(this.deathRayDirection);
        if (this.primaryAttackTicks % 4 == 0) {
            Vec3 origin = this.getAttackOrigin();
            serverLevel.m_8767_(
                    ParticleTypes.f_123748_,
                    origin.f_82479_,
                    origin.f_82480_,
                    origin.f_82481_,
                    14,
                    0.90,
                    0.90,
                    0.90,
                    0.04
            );
        }
        this.primaryAttackTicks--;
        if (this.primaryAttackTicks <= 0) {
            this.fireDeathRay(serverLevel);
        }
    }
    private void updateDeathRayDirection(LivingEntity target) {
        // Direction from the boss's mid-height to the target's center; if the two coincide, the
        // boss's look vector.
        Vec3 origin = this.getAttackOrigin();
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 offset = targetCenter.m_82546_(origin);
        this.deathRayDirection = offset.m_82556_() > 1.0E-6 ? offset.m_82541_() : this.m_20154_();
    }

	private void fireDeathRay(ServerLevel serverLevel) {
		// Stops the charge sound, freezes origin and unit direction, spawns the beam visual,
		// resets terrain sampling and applies the first pulse before switching to 60 firing ticks.
		DeathRayChargeSoundSync.stop(this);
		deathRayOrigin = this.getAttackOrigin();
		deathRayDirection = deathRayDirection.m_82556_() > 1.0E-6D ? deathRayDirection.m_82541_() : this.m_20154_();
		serverLevel.m_6263_(
				null,
				deathRayOrigin.f_82479_,
				deathRayOrigin.f_82480_,
				deathRayOrigin.f_82481_,
				SoundEvents.f_11913_,
				SoundSource.HOSTILE,
				4.0F,
				1.0F
		);
		playLaserSound(serverLevel, deathRayOrigin);
		LaserBeamEntity.spawnDeathRay(serverLevel, deathRayOrigin, deathRayDirection, DEATH_RAY_RANGE, 40, DEATH_RAY_FADE_TICKS);
		deathRayTerrainNextSample = 0;
		applyDeathRayPulse(serverLevel);
		primaryAttack = PrimaryAttack.DEATH_RAY_FIRING;
		primaryAttackTicks = DEATH_RAY_FIRE_TICKS;
		this.setFlightDeltaMovement(Vec3.f_82478_);
	}

	private void tickDeathRay(ServerLevel serverLevel) {
		// elapsedTicks runs 1 through 60 over the firing ticks. With the damage interval of 1
		// every tick damages; terrain melts when elapsedTicks is a multiple of 4.
		int elapsedTicks = DEATH_RAY_FIRE_TICKS - primaryAttackTicks + 1;
		if (elapsedTicks % DEATH_RAY_DAMAGE_INTERVAL_TICKS == 0) {
			damageDeathRayEntities(serverLevel);
		}
		if (elapsedTicks % DEATH_RAY_BLOCK_INTERVAL_TICKS == 0) {
			meltDeathRayBlocks(serverLevel);
		}

		--primaryAttackTicks;
		if (primaryAttackTicks <= 0) {
			finishDeathRay();
		}
	}

	private void applyDeathRayPulse(ServerLevel serverLevel) {
		damageDeathRayEntities(serverLevel);
		meltDeathRayBlocks(serverLevel);
	}

	private void damageDeathRayEntities(ServerLevel serverLevel) {
		// Each hit entity takes 3,200 damage, m_20254_ with ceil(10), and DeathRayBurn.ignite,
		// once per call; a target staying in the beam is hit 61 times (the fire pulse plus 60
		// ticks).
		Set<LivingEntity> hitEntities = new HashSet<>();
		collectEntitiesInLaser(serverLevel, deathRayOrigin, deathRayDirection, DEATH_RAY_RANGE, DEATH_RAY_HIT_RADIUS, hitEntities);
		DamageSource source = ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this);
		for (LivingEntity hitEntity : hitEntities) {
			hitEntity.m_6469_(source, DEATH_RAY_DAMAGE);
			hitEntity.m_20254_(Mth.m_14167_(DEATH_RAY_FIRE_SECONDS));
			DeathRayBurn.ignite(hitEntity);
		}
	}

	private void meltDeathRayBlocks(ServerLevel serverLevel) {
		// Processes the next 5 samples, one every 4 blocks. Around each it visits the sphere of
		// radius 4: the sample block and its six neighbours (distance² ≤ 1) become
		// Blocks.f_49991_, other positions get m_46953_ with false and this boss. Unloaded
		// positions, m_60795_ states, Blocks.f_49991_ and negative m_60800_ are skipped;
		// processedBlocks only removes overlaps between samples within one call.
		Set<Long> processedBlocks = new HashSet<>();
		int sampleCount = Mth.m_14165_(DEATH_RAY_RANGE / DEATH_RAY_BLOCK_SAMPLE_SPACING);
		int radiusSquared = DEATH_RAY_BLOCK_RADIUS * DEATH_RAY_BLOCK_RADIUS;
		int firstSample = deathRayTerrainNextSample;
		// Only a few samples along the beam are processed per call; the rest follow on later calls
		int lastSample = Math.min(sampleCount, firstSample + DEATH_RAY_BLOCK_SAMPLES_PER_PULSE - 1);
		for (int sampleIndex = firstSample; sampleIndex <= lastSample; ++sampleIndex) {
			// Sample distance is capped at 256, so the last index, 64, lands exactly at the beam's
			// end.
			Vec3 sample = deathRayOrigin.m_82549_(deathRayDirection.m_82490_(Math.min(DEATH_RAY_RANGE, sampleIndex * DEATH_RAY_BLOCK_SAMPLE_SPACING)));
			BlockPos center = BlockPos.m_274446_(sample);
			for (int offsetX = -DEATH_RAY_BLOCK_RADIUS; offsetX <= DEATH_RAY_BLOCK_RADIUS; ++offsetX) {
				for (int offsetY = -DEATH_RAY_BLOCK_RADIUS; offsetY <= DEATH_RAY_BLOCK_RADIUS; ++offsetY) {
					for (int offsetZ = -DEATH_RAY_BLOCK_RADIUS; offsetZ <= DEATH_RAY_BLOCK_RADIUS; ++offsetZ) {
						int distanceSquared = offsetX * offsetX + offsetY * offsetY + offsetZ * offsetZ;
						if (distanceSquared > radiusSquared) {
							continue;
						}
						BlockPos candidate = center.m_7918_(offsetX, offsetY, offsetZ);
						if (!processedBlocks.add(candidate.m_121878_()) || !serverLevel.m_46805_(candidate)) {
							continue;
						}
						BlockState state = serverLevel.m_8055_(candidate);
						if (state.m_60795_()
								|| state.m_60800_(serverLevel, candidate) < 0.0F
								|| state.m_60713_(Blocks.f_49991_)) {
							continue;
						}

						if (distanceSquared <= 1) {
							serverLevel.m_7731_(candidate, Blocks.f_49991_.m_49966_(), 3);
						} else {
							serverLevel.m_46953_(candidate, false, this);
						}
					}
				}
			}
		}
		deathRayTerrainNextSample = lastSample + 1;
		// 28 particle points per call at random distances along the beam.
		for (int particleIndex = 0; particleIndex < 28; ++particleIndex) {
			Vec3 particlePosition = deathRayOrigin.m_82549_(
					deathRayDirection.m_82490_(this.f_19796_.m_188500_() * DEATH_RAY_RANGE)
			);
			serverLevel.m_8767_(
					ParticleTypes.f_123756_,
					particlePosition.f_82479_,
					particlePosition.f_82480_,
					particlePosition.f_82481_,
					2,
					0.8D,
					0.8D,
					0.8D,
					0.02D
			);
			serverLevel.m_8767_(
					ParticleTypes.f_123755_,
					particlePosition.f_82479_,
					particlePosition.f_82480_,
					particlePosition.f_82481_,
					1,
					0.6D,
					0.6D,
					0.6D,
					0.01D
			);
		}
	}

	private void finishDeathRay() {
		// Stops the sound if still playing, resets ray state and releases the forced target; also
		// used when the target is lost mid-charge.
		DeathRayChargeSoundSync.stop(this);
		primaryAttack = PrimaryAttack.NONE;
		primaryAttackTicks = 0;
		deathRayDirection = Vec3.f_82478_;
		deathRayOrigin = Vec3.f_82478_;
		deathRayTerrainNextSample = 0;
		this.setFlightDeltaMovement(Vec3.f_82478_);
		this.finishForcedCommandTarget();
	}

	private void beginNuke(ServerLevel serverLevel) {
		// Ignored while another attack runs. Resets every nuke cursor and snapshot, records the
		// charge position and starts 200 ticks of charge.
		if (primaryAttack != PrimaryAttack.NONE) {
			return;
		}

		nukeCooldownTicks = NUKE_INTERVAL_TICKS;
		nukeChargePosition = this.m_20182_();
		nukeCandidateCursor = 0;
		nukeEntitySnapshotCaptured = false;
		nukeSurfaceResiduePlaced = false;
		nukeEntityCursor = 0;
		nukeEntityUuids.clear();
		nukeDestroyedSurfaceBlocks.clear();
		primaryAttack = PrimaryAttack.NUKE_CHARGING;
		primaryAttackTicks = NUKE_CHARGE_TICKS;
		this.setFlightDeltaMovement(Vec3.f_82478_);
		this.m_21573_().m_26573_();

		serverLevel.m_6263_(
				null,
				nukeChargePosition.f_82479_,
				nukeChargePosition.f_82480_ + this.m_20206_() * 0.5D,
				nukeChargePosition.f_82481_,
				SoundEvents.f_12376_,
				SoundSource.HOSTILE,
				2.5F,
				0.55F
		);
	}

	private void tickNukeCharge(ServerLevel serverLevel) {
		// Adds a random shake to the current motion that grows with progress squared: near the end
		// the per-axis addition reaches ±0.5 × (0.025 + 0.22) × 5 × 0.18 ≈ ±0.11. When the charge
		// ends the current position is recorded, and beginNukeExplosion sets the boss there.
		float progress = 1.0F - primaryAttackTicks / 200.0F;
		double tremor = (0.025D + progress * progress * 0.22D) * 5.0D;
		this.setFlightDeltaMovement(this.m_20184_().m_82520_(
				(this.f_19796_.m_188500_() - 0.5D) * tremor * 0.18D,
				(this.f_19796_.m_188500_() - 0.5D) * tremor * 0.18D,
				(this.f_19796_.m_188500_() - 0.5D) * tremor * 0.18D
		));
		if (primaryAttackTicks % 2 == 0) {
			serverLevel.m_8767_(
					ParticleTypes.f_123762_,
					this.m_20185_(),
					this.m_20186_() + this.m_20206_() * 0.5D,
					this.m_20189_(),
					8,
					0.75D,
					0.75D,
					0.75D,
					0.02D
			);
		}
		--primaryAttackTicks;
		if (primaryAttackTicks <= 0) {
			nukeChargePosition = this.m_20182_();
			beginNukeExplosion(serverLevel);
		}
	}

	private void beginNukeExplosion(ServerLevel serverLevel) {
		// Fixes the center at the boss's mid-height, stops it and starts the 100-tick flash
		// visual, the sound and a particle.
		this.m_6034_(nukeChargePosition.f_82479_, nukeChargePosition.f_82480_, nukeChargePosition.f_82481_);
		nukeCenter = this.getAttackOrigin();
		nukeBlockOrigin = BlockPos.m_274446_(nukeCenter);
		primaryAttack = PrimaryAttack.NUKE_EXPLODING;
		primaryAttackTicks = 0;
		this.setFlightDeltaMovement(Vec3.f_82478_);
		this.m_21573_().m_26573_();

		this.f_19804_.m_135381_(DATA_NUKE_FLASH_TICKS, NUKE_FLASH_FADE_TICKS);
		serverLevel.m_6263_(
				null,
				nukeCenter.f_82479_,
				nukeCenter.f_82480_,
				nukeCenter.f_82481_,
				SoundEvents.f_11913_,
				SoundSource.HOSTILE,
				8.0F,
				0.55F
		);
		serverLevel.m_8767_(
				ParticleTypes.f_123747_,
				nukeCenter.f_82479_,
				nukeCenter.f_82480_,
				nukeCenter.f_82481_,
				1,
				0.0D,
				0.0D,
				0.0D,
				0.0D
		);
	}

	private void tickNuke(ServerLevel serverLevel) {
		// Each tick: snapshot entities once, damage the next entity batch, erase the next block
		// batch, place residue once after all blocks, spawn particles. Ends when both cursors are
		// done, so after 5 ticks or ceil(entities / 1,024) ticks, whichever is more.
		this.setFlightDeltaMovement(Vec3.f_82478_);
		if (!nukeEntitySnapshotCaptured) {
			captureNukeEntities(serverLevel);
		}
		damageNukeEntities(serverLevel);
		eraseNukeBlocks(serverLevel);
		if (nukeCandidateCursor >= NUKE_CUBE_CANDIDATE_COUNT && !nukeSurfaceResiduePlaced) {
			placeNukeSurfaceResidue(serverLevel);
		}
		spawnNukeParticles(serverLevel);

		if (nukeCandidateCursor >= NUKE_CUBE_CANDIDATE_COUNT && nukeEntityCursor >= nukeEntityUuids.size()) {
			finishNuke();
		}
	}

	private void captureNukeEntities(ServerLevel serverLevel) {
		// Records UUIDs rather than entities, so entities gone by their turn are skipped by the
		// lookup in damageNukeEntities. The box is filtered to the sphere of radius 48 by position
		// distance.
		nukeEntityUuids.clear();
		AABB area = new AABB(nukeCenter, nukeCenter).m_82400_(NUKE_RADIUS);
		for (Entity entity : serverLevel.m_6249_(
				this,
				area,
				candidate -> candidate != this
						&& !(candidate instanceof Killmkill97Entity)
						&& !(candidate instanceof GuardianWitherEntity)
						&& !candidate.m_213877_()
						&& candidate.m_20182_().m_82557_(nukeCenter) <= 48.0D * 48.0D
		)) {
			nukeEntityUuids.add(entity.m_20148_());
		}
		nukeEntitySnapshotCaptured = true;
	}

	private void damageNukeEntities(ServerLevel serverLevel) {
		// Living entities get NukeRadiation.irradiate and 1,000,000 damage; other entities get
		// m_146870_ unless DeviumItemProtection.isProtectedDevium protects them. Entities already
		// removed or of the excluded classes are passed over.
		int lastIndex = Math.min(nukeEntityUuids.size(), nukeEntityCursor + NUKE_ENTITIES_PER_TICK);
		DamageSource damageSource = ModDamageTypes.source(this, ModDamageTypes.NUKE, this, this);
		while (nukeEntityCursor < lastIndex) {
			Entity entity = serverLevel.m_8791_(nukeEntityUuids.get(nukeEntityCursor++));
			if (entity == null || entity.m_213877_() || entity instanceof Killmkill97Entity || entity instanceof GuardianWitherEntity) {
				continue;
			}
			if (entity instanceof LivingEntity livingEntity) {
				NukeRadiation.irradiate(livingEntity);
				livingEntity.m_6469_(damageSource, NUKE_DAMAGE);
			} else if (!DeviumItemProtection.isProtectedDevium(entity)) {
				entity.m_146870_();
			}
		}
	}

	private void eraseNukeBlocks(ServerLevel serverLevel) {
		// Index decomposition: x = i mod 97, z = (i / 97) mod 97, y = i / 97², each minus 48.
		// Cursor 1 gives i = 524,287: x = 2 → −46, then 5,405 gives z = 70 → 22 and y = 55 → 7;
		// 46² + 7² + 22² = 2,649 > 48² = 2,304, so that position lies outside the sphere and is
		// skipped. The long multiplication keeps cursor × stride (up to about 4.8 × 10¹¹) from
		// overflowing.
		int lastCursor = Math.min(NUKE_CUBE_CANDIDATE_COUNT, nukeCandidateCursor + NUKE_CANDIDATES_PER_TICK);
		while (nukeCandidateCursor < lastCursor) {
			// Visits the 97x97x97 cube in a scrambled order so each batch is spread over the whole sphere
			int candidateIndex = (int) ((nukeCandidateCursor++ * 524_287L) % NUKE_CUBE_CANDIDATE_COUNT);
			int offsetX = candidateIndex % NUKE_CUBE_SIDE_LENGTH - NUKE_RADIUS;
			candidateIndex /= NUKE_CUBE_SIDE_LENGTH;
			int offsetZ = candidateIndex % NUKE_CUBE_SIDE_LENGTH - NUKE_RADIUS;
			int offsetY = candidateIndex / NUKE_CUBE_SIDE_LENGTH - NUKE_RADIUS;
			if (offsetX * offsetX + offsetY * offsetY + offsetZ * offsetZ > NUKE_RADIUS_SQUARED) {
				continue;
			}

			BlockPos candidate = nukeBlockOrigin.m_7918_(offsetX, offsetY, offsetZ);
			// Skips rows for which m_151562_ holds, unloaded positions, m_60795_ states and
			// Blocks.f_50752_.
			if (serverLevel.m_151562_(candidate.m_123342_()) || !serverLevel.m_46805_(candidate)) {
				continue;
			}
			BlockState state = serverLevel.m_8055_(candidate);
			if (state.m_60795_() || state.m_60713_(Blocks.f_50752_)) {
				continue;
			}
			// Blocks with 47² < distance² ≤ 48² form the outer shell that may get residue later.
			int innerRadiusSquared = 47 * 47;
			if (offsetX * offsetX + offsetY * offsetY + offsetZ * offsetZ > innerRadiusSquared) {
				nukeDestroyedSurfaceBlocks.add(candidate.m_121878_());
			}
			serverLevel.m_7731_(candidate, Blocks.f_50016_.m_49966_(), 3);
		}
	}

	private void placeNukeSurfaceResidue(ServerLevel serverLevel) {
		// For each shell position that now passes m_60795_, one roll of 0..99: below 8 places
		// Blocks.f_49991_, 8 to 13 Blocks.f_50450_, the rest nothing. Runs once per nuke.
		for (long packedPosition : nukeDestroyedSurfaceBlocks) {
			BlockPos candidate = BlockPos.m_122022_(packedPosition);
			if (serverLevel.m_151562_(candidate.m_123342_()) || !serverLevel.m_46805_(candidate)) {
				continue;
			}
			if (!serverLevel.m_8055_(candidate).m_60795_()) {
				continue;
			}
			int residueRoll = this.f_19796_.m_188503_(100);
			BlockState residue = residueRoll < NUKE_LAVA_CHANCE_PERCENT
					? Blocks.f_49991_.m_49966_()
					: residueRoll < 14
							? Blocks.f_50450_.m_49966_()
							: null;
			if (residue != null) {
				serverLevel.m_7731_(candidate, residue, 3);
			}
		}
		nukeSurfaceResiduePlaced = true;
	}

	private void spawnNukeParticles(ServerLevel serverLevel) {
		// Particles only when the cursor is a multiple of 5: the cursor reads 182,535, 365,070,
		// 547,605 and 730,140 after the first four ticks but 912,673 after the fifth, so particles
		// come on four ticks; points drawn outside the 48-block sphere are dropped.
		if (nukeCandidateCursor % 5 != 0) {
			return;
		}
		Vec3 position = nukeCenter.m_82520_(
				(this.f_19796_.m_188500_() - 0.5D) * NUKE_RADIUS * 2.0D,
				(this.f_19796_.m_188500_() - 0.5D) * NUKE_RADIUS * 2.0D,
				(this.f_19796_.m_188500_() - 0.5D) * NUKE_RADIUS * 2.0D
		);
		if (position.m_82557_(nukeCenter) > 48.0D * 48.0D) {
			return;
		}
		serverLevel.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_, 6, 1.2D, 1.2D, 1.2D, 0.04D);
		serverLevel.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_, position.f_82481_, 5, 1.6D, 1.6D, 1.6D, 0.03D);
	}

	private void finishNuke() {
		// Clears the snapshot and surface set; the candidate cursor keeps its final value until
		// the next beginNuke resets it.
		primaryAttack = PrimaryAttack.NONE;
		primaryAttackTicks = 0;
		nukeEntityUuids.clear();
		nukeDestroyedSurfaceBlocks.clear();
		nukeEntityCursor = 0;
		nukeEntitySnapshotCaptured = false;
		nukeSurfaceResiduePlaced = false;
		this.setFlightDeltaMovement(Vec3.f_82478_);
		this.finishForcedCommandTarget();
	}

	private void useBlackHoleShotgun(ServerLevel serverLevel, LivingEntity target) {
		// Fires one projectile toward the target's center, shifted sideways by up to ±2.75 blocks
		// and vertically by up to ±0.75. The sideways axis is horizontal and perpendicular to the
		// aim, or +x when the aim is vertical. The projectile starts 1.15 blocks ahead at 1.25
		// blocks per tick; this resets the black-hole cooldown but sets no primary attack.
		blackHoleCooldownTicks = BLACK_HOLE_INTERVAL_TICKS;
		Vec3 origin = this.getAttackOrigin();
		Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
		Vec3 baseDirection = targetCenter.m_82546_(origin);
		if (baseDirection.m_82556_() <= 1.0E-6D) {
			baseDirection = this.m_20154_();
		}
		baseDirection = baseDirection.m_82541_();

		Vec3 sideways = new Vec3(-baseDirection.f_82481_, 0.0D, baseDirection.f_82479_);
		if (sideways.m_82556_() <= 1.0E-6D) {
			sideways = new Vec3(1.0D, 0.0D, 0.0D);
		} else {
			sideways = sideways.m_82541_();
		}

		double lateralOffset = (this.f_19796_.m_188500_() - 0.5D) * 5.5D;
		double verticalOffset = (this.f_19796_.m_188500_() - 0.5D) * 1.5D;
		Vec3 aimedPosition = targetCenter.m_82549_(sideways.m_82490_(lateralOffset)).m_82520_(0.0D, verticalOffset, 0.0D);
		Vec3 direction = aimedPosition.m_82546_(origin);
		if (direction.m_82556_() <= 1.0E-6D) {
			direction = baseDirection;
		} else {
			direction = direction.m_82541_();
		}

		BlackHoleProjectileEntity.spawn(
				serverLevel,
				origin.m_82549_(direction.m_82490_(1.15D)),
				direction.m_82490_(1.25D),
				this
		);
		serverLevel.m_6263_(
				null,
				origin.f_82479_,
				origin.f_82480_,
				origin.f_82481_,
				SoundEvents.f_11860_,
				SoundSource.HOSTILE,
				1.1F,
				0.55F
		);
	}

	private void beginBlackHole(ServerLevel serverLevel) {
		// Fires the shotgun only at a lockable target; nothing happens otherwise.
		LivingEntity target = this.m_5448_();
		if (target != null && this.isValidLockedTarget(target)) {
			this.useBlackHoleShotgun(serverLevel, target);
		}
	}

	private void tickBlackHole(ServerLevel serverLevel) {
		// Each tick, entities within 32 blocks are pulled toward the center with strength 0.06 at
		// the edge rising to 0.64 at the center, so 0.35 at 16 blocks. Players keep 68% of their
		// velocity plus the pull, capped at 1.45, and get a motion packet; others get m_5997_.
		// Within 5 blocks of a box, living entities take 2,000 damage and others get m_146870_.
		// Core blocks are erased, shell blocks thrown, and the synced countdown ends it.
		Vec3 center = this.getBlackHoleCenter();
		AABB pullArea = new AABB(center, center).m_82400_(BLACK_HOLE_PULL_RADIUS);
		DamageSource damageSource = ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this);
		for (Entity entity : serverLevel.m_6249_(this, pullArea, this::canBeAffectedByBlackHole)) {
			Vec3 offset = center.m_82546_(entity.m_20191_().m_82399_());
			double distance = offset.m_82553_();
			if (distance > BLACK_HOLE_PULL_RADIUS) {
				continue;
			}
			if (distance > 1.0E-6D) {
				double pullStrength = 0.06D + (1.0D - distance / BLACK_HOLE_PULL_RADIUS) * 0.58D;
				Vec3 pull = offset.m_82490_(pullStrength / distance);
				if (entity instanceof ServerPlayer player) {
					Vec3 velocity = player.m_20184_().m_82490_(0.68D).m_82549_(pull);
					double maximumSpeed = 1.45D;
					if (velocity.m_82556_() > maximumSpeed * maximumSpeed) {
						velocity = velocity.m_82541_().m_82490_(maximumSpeed);
					}
					player.m_20256_(velocity);
					player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
				} else {
					entity.m_5997_(pull.f_82479_, pull.f_82480_, pull.f_82481_);
				}
			}

			if (entity instanceof LivingEntity livingEntity
					&& distanceToBoundingBoxSqr(center, livingEntity.m_20191_()) <= BLACK_HOLE_RADIUS * BLACK_HOLE_RADIUS) {
				livingEntity.m_6469_(damageSource, BLACK_HOLE_DAMAGE);
			} else if (!(entity instanceof LivingEntity)) {
				if (distanceToBoundingBoxSqr(center, entity.m_20191_()) <= BLACK_HOLE_RADIUS * BLACK_HOLE_RADIUS) {
					entity.m_146870_();
				}
			}
		}

		eraseBlackHoleCoreBlocks(serverLevel, center);
		launchBlackHoleBlocks(serverLevel, center);
		if (primaryAttackTicks % 2 == 0) {
			serverLevel.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_, center.f_82481_, 20, 5.0D, 5.0D, 5.0D, 0.15D);
		}
		int remainingTicks = Math.max(0, --primaryAttackTicks);
		this.f_19804_.m_135381_(DATA_BLACK_HOLE_TICKS, remainingTicks);

		if (remainingTicks <= 0) {
			finishBlackHole();
		}
	}

    private void eraseBlackHoleCoreBlocks(ServerLevel serverLevel, Vec3 center) {
        // Clears every block whose center is within 5 blocks of the black hole, scanning an 11 ×
        // 11 × 11 box; skips rows for which m_151562_ holds, unloaded positions, m_60795_ states
        // and Blocks.f_50752_.
        BlockPos originPos = BlockPos.m_274446_(center);
        int radius = Mth.m_14165_(BLACK_HOLE_RADIUS);
        double coreRadiusSqr = 25.0;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos checkPos = originPos.m_7918_(x, y, z);
                    if (serverLevel.m_151562_(checkPos.m_123342_()) || !serverLevel.m_46805_(checkPos)) {
                        continue;
                    }
                    if (Vec3.m_82512_(checkPos).m_82557_(center) > coreRadiusSqr) {
                        continue;
                    }
                    BlockState state = serverLevel.m_8055_(checkPos);
                    if (state.m_60795_() || state.m_60713_(Blocks.f_50752_)) {
                        continue;
                    }
                    serverLevel.m_7731_(checkPos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }

    private void launchBlackHoleBlocks(ServerLevel serverLevel, Vec3 center) {
        // Continues scanning the nearest-first shell list from the stored cursor, checking at most
        // 384 offsets and launching at most 12 blocks per call. When the center moves to another
        // block the scan restarts; once the list is exhausted for a center, nothing more is
        // launched there.
        BlockPos originPos = BlockPos.m_274446_(center);
        if (!originPos.equals(blackHoleBlockSearchOrigin)) {
            blackHoleBlockSearchOrigin = originPos;
            blackHoleBlockSearchCursor = 0;
        }
        // Scan a bounded slice of the offset list per call, resuming where the last call stopped
        int launched = 0;
        int endCursor = Math.min(BLACK_HOLE_BLOCK_OFFSETS.size(), blackHoleBlockSearchCursor + BLACK_HOLE_BLOCK_SCAN_STEPS_PER_TICK);
        while (blackHoleBlockSearchCursor < endCursor && launched < BLACK_HOLE_BLOCKS_PER_TICK) {
            BlockPos offset = BLACK_HOLE_BLOCK_OFFSETS.get(blackHoleBlockSearchCursor++);
            BlockPos checkPos = originPos.m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_());
            BlockState state = serverLevel.m_8055_(checkPos);
            if (!canThrowBlock(serverLevel, checkPos, state)) {
                continue;
            }
            ThrownBlockEntity thrownBlock = ThrownBlockEntity.launchForBlackHole(serverLevel, checkPos, state, this);
            if (thrownBlock != null) {
                launched++;
                serverLevel.m_8767_(ParticleTypes.f_123760_, checkPos.m_123341_() + 0.5, checkPos.m_123342_() + 0.5, checkPos.m_123343_() + 0.5, 6, 0.25, 0.25, 0.25, 0.06);
            }
        }
    }

    private static List<BlockPos> createBlackHoleBlockOffsets() {
        // Keeps offsets with 25 < length² ≤ 256 and sorts by length², so blocks nearer the hole
        // are launched first; the returned list is unmodifiable.
        int radiusSqr = BLACK_HOLE_BLOCK_SEARCH_RADIUS * BLACK_HOLE_BLOCK_SEARCH_RADIUS;
        List<BlockPos> offsets = new ArrayList<>();
        for (int x = -BLACK_HOLE_BLOCK_SEARCH_RADIUS; x <= BLACK_HOLE_BLOCK_SEARCH_RADIUS; x++) {
            for (int y = -BLACK_HOLE_BLOCK_SEARCH_RADIUS; y <= BLACK_HOLE_BLOCK_SEARCH_RADIUS; y++) {
                for (int z = -BLACK_HOLE_BLOCK_SEARCH_RADIUS; z <= BLACK_HOLE_BLOCK_SEARCH_RADIUS; z++) {
                    int lengthSqr = x * x + y * y + z * z;
                    if (lengthSqr > radiusSqr || lengthSqr <= 25.0) {
                        continue;
                    }
                    offsets.add(new BlockPos(x, y, z));
                }
            }
        }
        offsets.sort(Comparator.comparingInt(offset -> offset.m_123341_() * offset.m_123341_()
                + offset.m_123342_() * offset.m_123342_()
                + offset.m_123343_() * offset.m_123343_()));
        return List.copyOf(offsets);
    }

    private boolean canBeAffectedByBlackHole(Entity entity) {
        // Excludes itself, other bosses of this class, guardian withers, removed entities and
        // players with m_7500_ or m_5833_; non-living entities pass, living ones need
        // canBeHitByTargetedAttack.
        if (entity == this
                || entity instanceof Killmkill97Entity
                || entity instanceof GuardianWitherEntity
                || entity.m_213877_()) {
            return false;
        }
        if (entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        return !(entity instanceof LivingEntity livingEntity) || canBeHitByTargetedAttack(livingEntity);
    }

    private double distanceToBoundingBoxSqr(Vec3 point, AABB box) {
        // Squared distance from a point to the nearest point of a box, 0 per axis when inside: a
        // point at x 3 against a box spanning x 0..2 contributes (3 − 2)² = 1.
        double dx = point.f_82479_ < box.f_82288_ ? box.f_82288_ - point.f_82479_ : Math.max(0.0, point.f_82479_ - box.f_82291_);
        double dy = point.f_82480_ < box.f_82289_ ? box.f_82289_ - point.f_82480_ : Math.max(0.0, point.f_82480_ - box.f_82292_);
        double dz = point.f_82481_ < box.f_82290_ ? box.f_82290_ - point.f_82481_ : Math.max(0.0, point.f_82481_ - box.f_82293_);
        return dx * dx + dy * dy + dz * dz;
    }

    private void finishBlackHole() {
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        f_19804_.m_135381_(DATA_BLACK_HOLE_TICKS, 0);
        setFlightDeltaMovement(Vec3.f_82478_);
        finishForcedCommandTarget();
    }

    private void beginBuffalo(LivingEntity target) {
        // Arms 8 dashes and starts the first toward the target at once.
        releaseInterruptedPrimaryAttack();
        buffaloCooldownTicks = BUFFALO_INTERVAL_TICKS;
        buffaloDashesRemaining = BUFFALO_DASH_COUNT;
        beginBuffaloDash(target);
    }

    private void beginLaserBarrage() {
        // Ignored while a barrage runs or a time stop blocks new skills; tickLaserBarrage then
        // fires one shot per tick for 100 ticks.
        if (laserBarrageTicks > 0 || isWorldTimeStopBlockingNewSkills()) {
            return;
        }
        laserBarrageCooldownTicks = LASER_BARRAGE_INTERVAL_TICKS;
        laserBarrageTicks = LASER_BARRAGE_DURATION_TICKS;
        dashSweep = null;
        dashHitEntities.clear();
    }

    private void beginBlockRebellion() {
        // Ignored while a rebellion runs; the first block launches on the next rebellion tick
        // because the delay starts at 0.
        if (blockRebellionTicks > 0) {
            return;
        }
        blockRebellionCooldownTicks = BLOCK_REBELLION_INTERVAL_TICKS;
        blockRebellionTicks = BLOCK_REBELLION_DURATION_TICKS;
        blockRebellionLaunchDelayTicks = 0;
        dashSweep = null;
        dashHitEntities.clear();
    }

    private void useClusterBomb(ServerLevel serverLevel, LivingEntity target) {
        // Five orbs start on a 0.65-block ring at 72-degree steps, heights −0.2 to +0.2 in 0.1
        // steps, each aimed at the target's center with up to ±0.7 horizontal and ±0.5 vertical
        // jitter at 1.15 blocks per tick.
        clusterBombCooldownTicks = CLUSTER_BOMB_INTERVAL_TICKS;
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 origin = getAttackOrigin();
        for (int i = 0; i < CLUSTER_BOMB_PRIMARY_COUNT; i++) {
            double angle = i * 6.2831855F / CLUSTER_BOMB_PRIMARY_COUNT;
            Vec3 spawnPos = origin.m_82520_(Math.cos(angle) * 0.65, (i - 2.0) * 0.1, Math.sin(angle) * 0.65);
            Vec3 targetPos = targetCenter.m_82520_(
                    (f_19796_.m_188500_() - 0.5) * 1.4,
                    (f_19796_.m_188500_() - 0.5) * 1.0,
                    (f_19796_.m_188500_() - 0.5) * 1.4
            );
            Vec3 velocity = targetPos.m_82546_(spawnPos);
            if (velocity.m_82556_() > 1.0E-6) {
                velocity = velocity.m_82541_().m_82490_(CLUSTER_BOMB_PRIMARY_SPEED);
            } else {
                velocity = m_20154_().m_82490_(CLUSTER_BOMB_PRIMARY_SPEED);
            }
            ExplosiveOrbEntity.spawnClusterPrimary(serverLevel, spawnPos, velocity, this, target, CLUSTER_BOMB_PRIMARY_LIFETIME_TICKS);
        }
    }

    private void beginGreatSword(ServerLevel serverLevel, LivingEntity target) {
        // Ignored while another attack runs. Spawns the sword at the surface below the target and
        // holds the boss still for 96 ticks.
        if (primaryAttack != PrimaryAttack.NONE) {
            return;
        }
        greatSwordCooldownTicks = GREAT_SWORD_INTERVAL_TICKS;
        Vec3 impact = findGroundSlamImpact(serverLevel, target);
        GreatSwordEntity.spawn(serverLevel, impact, this, target);
        primaryAttack = PrimaryAttack.GREAT_SWORD_SWING;
        primaryAttackTicks = 96;
        dashSweep = null;
        dashHitEntities.clear();
        setFlightDeltaMovement(Vec3.f_82478_);
    }

    private void finishGreatSword() {
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        setFlightDeltaMovement(Vec3.f_82478_);
        finishForcedCommandTarget();
    }

    private boolean tickBlockRebellion(ServerLevel serverLevel, @Nullable LivingEntity target) {
        // Returns true for every rebellion tick, so prepareCombatTick skips skill selection and
        // the movement switch; the rebellion cooldown floors at 0 meanwhile. With the
        // post-decrement check and the reset to 3, a launch happens when the check sees 0, then
        // the next checks see 3, 2 and 1, so launches come every 4 ticks, 25 over 100 ticks.
        if (blockRebellionTicks <= 0) {
            return false;
        }
        blockRebellionCooldownTicks = Math.max(0, blockRebellionCooldownTicks - 1);
        if (target == null || !isValidLockedTarget(target)) {
            finishBlockRebellion();
            return true;
        }
        if (blockRebellionLaunchDelayTicks-- <= 0) {
            blockRebellionLaunchDelayTicks = 3;
            launchRebellionBlock(serverLevel, target);
        }
        blockRebellionTicks--;
        if (blockRebellionTicks <= 0) {
            finishBlockRebellion();
        }
        return true;
    }

    private void launchRebellionBlock(ServerLevel serverLevel, LivingEntity target) {
        // Scans a 21 × 13 × 21 box (5,733 positions) around the boss on every launch and sends one
        // random throwable block at the target; nothing happens when none qualifies.
        BlockPos originPos = m_20183_();
        List<BlockCandidate> blocks = new ArrayList<>();
        for (int x = -BLOCK_REBELLION_SEARCH_RADIUS; x <= BLOCK_REBELLION_SEARCH_RADIUS; x++) {
            for (int y = -BLOCK_REBELLION_SEARCH_HEIGHT; y <= BLOCK_REBELLION_SEARCH_HEIGHT; y++) {
                for (int z = -BLOCK_REBELLION_SEARCH_RADIUS; z <= BLOCK_REBELLION_SEARCH_RADIUS; z++) {
                    BlockPos checkPos = originPos.m_7918_(x, y, z);
                    BlockState state = serverLevel.m_8055_(checkPos);
                    if (!canThrowBlock(serverLevel, checkPos, state)) {
                        continue;
                    }
                    blocks.add(new BlockCandidate(checkPos.m_7949_(), state));
                }
            }
        }
        if (blocks.isEmpty()) {
            return;
        }
        BlockCandidate candidate = blocks.get(f_19796_.m_188503_(blocks.size()));
        RebellionBlockEntity launched = RebellionBlockEntity.launch(serverLevel, candidate.position(), candidate.state(), this, target);
        if (launched != null) {
            serverLevel.m_8767_(ParticleTypes.f_123810_, candidate.position().m_123341_() + 0.5, candidate.position().m_123342_() + 0.5, candidate.position().m_123343_() + 0.5, 24, 0.55, 0.55, 0.55, 0.08);
        }
    }

    private void finishBlockRebellion() {
        blockRebellionTicks = 0;
        blockRebellionLaunchDelayTicks = 0;
        finishForcedCommandTarget();
    }

    private void summonGuardianWithers(ServerLevel serverLevel) {
        // Odd-numbered withers sit 1.25 blocks higher than even ones.
        guardianWitherCooldownTicks = GUARDIAN_WITHER_INTERVAL_TICKS;
        Vec3 center = m_20182_().m_82520_(0.0, m_20206_() * 0.5, 0.0);
        for (int i = 0; i < GUARDIAN_WITHER_COUNT; i++) {
            double angle = 6.2831855F * i / GUARDIAN_WITHER_COUNT;
            Vec3 spawnPos = center.m_82520_(Math.cos(angle) * GUARDIAN_WITHER_SUMMON_RADIUS, (i & 1) == 0 ? 0.0 : 1.25, Math.sin(angle) * GUARDIAN_WITHER_SUMMON_RADIUS);
            GuardianWitherEntity.spawn(serverLevel, spawnPos);
        }
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12563_, SoundSource.HOSTILE, 2.0F, 0.8F);
    }

    private boolean tickLaserBarrage(ServerLevel serverLevel, @Nullable LivingEntity target) {
        // Returns true while a barrage runs, so skill selection and the movement switch are
        // skipped; a lost target ends it.
        if (laserBarrageTicks <= 0) {
            return false;
        }
        laserBarrageCooldownTicks = Math.max(0, laserBarrageCooldownTicks - 1);
        if (target == null || !isValidLockedTarget(target)) {
            finishLaserBarrage();
            return true;
        }
        fireLaserBarrageShot(serverLevel, target);
        laserBarrageTicks--;
        if (laserBarrageTicks <= 0) {
            finishLaserBarrage();
        }
        return true;
    }

    private void fireLaserBarrageShot(ServerLevel serverLevel, LivingEntity target) {
        // Aims at where the target was about 4 ticks ago, draws an orange beam exactly to that
        // point (at least 0.25 long) and spawns LaserBarrageZoneEntity there; the beam itself
        // applies no damage here.
        Vec3 targetPos = getDelayedTargetPosition(target);
        Vec3 origin = getAttackOrigin();
        Vec3 offset = targetPos.m_82546_(origin);
        Vec3 direction = offset.m_82556_() > 1.0E-6 ? offset.m_82541_() : m_20154_();
        double distance = Math.max(0.25, offset.m_82553_());
        LaserBeamEntity.spawnOrange(serverLevel, origin, direction, distance, 0.0, LASER_BARRAGE_BEAM_LIFETIME_TICKS);
        playLaserSound(serverLevel, origin, 0.3F);
        LaserBarrageZoneEntity.spawn(serverLevel, targetPos, this, target);
    }

    private void recordTargetPosition(LivingEntity target) {
        // Adds the target's center each tick and keeps the last 5, dropping the oldest; a
        // different target clears the history first.
        UUID targetUuid = target.m_20148_();
        if (!targetUuid.equals(targetPositionHistoryTargetUuid)) {
            targetPositionHistoryTargetUuid = targetUuid;
            targetPositionHistory.clear();
        }
        targetPositionHistory.add(target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0));
        int maximumHistorySize = 5;
        while (targetPositionHistory.size() > maximumHistorySize) {
            targetPositionHistory.remove(0);
        }
    }

    private Vec3 getDelayedTargetPosition(LivingEntity target) {
        // With 5 entries the oldest is 4 ticks older than the newest; until 5 are gathered, or for
        // another target, the live center is used.
        if (targetPositionHistoryTargetUuid != null
                && targetPositionHistoryTargetUuid.equals(target.m_20148_())
                && targetPositionHistory.size() >= 5) {
            return targetPositionHistory.get(0);
        }
        return target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
    }

    private void clearTargetPositionHistory() {
        targetPositionHistory.clear();
        targetPositionHistoryTargetUuid = null;
    }

    private void finishLaserBarrage() {
        laserBarrageTicks = 0;
        finishForcedCommandTarget();
    }

    private void beginBuffaloDash(LivingEntity target) {
        // Sets direction and distance like beginDash (target distance plus 8, clamped to 8..32)
        // but saves no orbit position, because buffalo dashes are followed by a teleport, not a
        // return.
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 toTarget = targetCenter.m_82546_(getAttackOrigin());
        dashDirection = toTarget.m_82556_() > 1.0E-6 ? toTarget.m_82541_() : m_20154_();
        dashTravelRemaining = Math.min(Math.max(toTarget.m_82553_() + DASH_PASS_TARGET_DISTANCE, DASH_PASS_TARGET_DISTANCE), DASH_MAX_DISTANCE);
        dashHitEntities.clear();
        primaryAttack = PrimaryAttack.BUFFALO_DASH;
        primaryAttackTicks = 0;
    }

    private void repositionForBuffaloDash(LivingEntity target) {
        // Teleports to a random point 6 to 12 blocks from the target at the target's mid-height
        // and sends a ClientboundTeleportEntityPacket through m_7726_().m_8445_.
        double angle = f_19796_.m_188500_() * Math.PI * 2.0;
        double distance = Mth.m_14139_(f_19796_.m_188500_(), BUFFALO_TELEPORT_MIN_RADIUS, BUFFALO_TELEPORT_MAX_RADIUS);
        double y = target.m_20186_() + target.m_20206_() * 0.5 - m_20206_() * 0.5;
        m_6034_(target.m_20185_() + Math.cos(angle) * distance, y, target.m_20189_() + Math.sin(angle) * distance);
        setFlightDeltaMovement(Vec3.f_82478_);
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_7726_().m_8445_(this, new ClientboundTeleportEntityPacket(this));
        }
    }

    private void finishBuffalo() {
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        buffaloDashesRemaining = 0;
        dashTravelRemaining = 0.0;
        dashSweep = null;
        dashHitEntities.clear();
        setFlightDeltaMovement(Vec3.f_82478_);
        finishForcedCommandTarget();
    }

    private void applyDashHits(float damage) {
        // Damages every newly swept entity and knocks it 2.2 along the dash's horizontal
        // direction, or away from the boss when the dash is vertical. The vertical push is 0.45
        // minus current vertical motion, so a push that adds to motion leaves it at 0.45.
        List<LivingEntity> hits = findDashHitEntities();
        for (LivingEntity hit : hits) {
            hit.m_6469_(ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this), damage);
            Vec3 knockback = new Vec3(dashDirection.f_82479_, 0.0, dashDirection.f_82481_);
            if (knockback.m_82556_() <= 1.0E-6) {
                knockback = new Vec3(hit.m_20185_() - m_20185_(), 0.0, hit.m_20189_() - m_20189_());
            }
            if (knockback.m_82556_() > 1.0E-6) {
                knockback = knockback.m_82541_().m_82490_(DASH_KNOCKBACK_HORIZONTAL);
            }
            double verticalMotion = DASH_KNOCKBACK_VERTICAL - hit.m_20184_().f_82480_;
            hit.m_5997_(knockback.f_82479_, verticalMotion, knockback.f_82481_);
        }
    }

    private void spawnBuffaloAfterimage() {
        // Only on the server; one afterimage per dash tick.
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        BuffaloAfterimageEntity.spawn(serverLevel, m_20182_(), BUFFALO_AFTERIMAGE_LIFETIME_TICKS);
    }

    private void beginDash(LivingEntity target) {
        // Saves the current position to return to, aims from the boss's mid-height at the target's
        // center and sets the travel distance.
        releaseInterruptedPrimaryAttack();
        dashCooldownTicks = DASH_INTERVAL_TICKS;
        savedOrbitPosition = m_20182_();
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 toTarget = targetCenter.m_82546_(getAttackOrigin());
        dashDirection = toTarget.m_82556_() > 1.0E-6 ? toTarget.m_82541_() : m_20154_();
        dashTravelRemaining = Math.min(Math.max(toTarget.m_82553_() + DASH_PASS_TARGET_DISTANCE, DASH_PASS_TARGET_DISTANCE), DASH_MAX_DISTANCE);
        dashHitEntities.clear();
        primaryAttack = PrimaryAttack.DASH_OUTBOUND;
    }

    private void beginDashReturn() {
        // Duration from the distance back: an 18-block return gives ceil(18 / 3.2) = 6, clamped to
        // 5..15, then ceil(6 × 1.5) = 9 ticks.
        dashReturnStart = m_20182_();
        double returnDistance = dashReturnStart.m_82554_(savedOrbitPosition);
        int baseDuration = Mth.m_14045_(Mth.m_14165_(returnDistance / DASH_RETURN_SPEED), DASH_MIN_RETURN_TICKS, DASH_MAX_RETURN_TICKS);
        dashReturnDuration = Mth.m_14165_(baseDuration * DASH_RETURN_DURATION_MULTIPLIER);
        dashReturnTick = 0;
        primaryAttack = PrimaryAttack.DASH_RETURN;
    }

private Vec3 getDashReturnMovement(int nextTick) {
        // Follows a straight line from the return start to the saved position with an arc on top,
        // height half the distance times sin(π × progress). With an 18-block return over 9 ticks,
        // step 4 gives progress 0.444 and a lift of 9 × sin(1.396) ≈ 8.86. A non-positive duration
        // returns the whole remaining offset.
        if (dashReturnDuration <= 0) {
            return savedOrbitPosition.m_82546_(m_20182_());
        }
        double progress = Mth.m_14008_((double)nextTick / dashReturnDuration, 0.0D, 1.0D);
        Vec3 midPos = dashReturnStart.m_165921_(savedOrbitPosition, progress);
        double arcHeight = dashReturnStart.m_82554_(savedOrbitPosition) * 0.5D * Math.sin(Math.PI * progress);
        midPos = midPos.m_82520_(0.0D, arcHeight, 0.0D);
        return midPos.m_82546_(m_20182_());
    }

    private void finishDashReturn() {
        // Snaps onto the saved spot to remove any error left by the arc.
        m_6034_(savedOrbitPosition.f_82479_, savedOrbitPosition.f_82480_, savedOrbitPosition.f_82481_);
        setFlightDeltaMovement(Vec3.f_82478_);
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        finishForcedCommandTarget();
    }

private List<LivingEntity> findDashHitEntities() {
        // Returns entities in this tick's sweep that pass canBeHitByTargetedAttack and weren't hit
        // earlier in this dash; empty off the server or with no sweep.
        if (!(m_9236_() instanceof ServerLevel sl) || dashSweep == null) {
            return List.of();
        }
        List<LivingEntity> candidates = new ArrayList<>();
        for (LivingEntity e : sl.m_6443_(LivingEntity.class, dashSweep, this::canBeHitByTargetedAttack)) {
            if (dashHitEntities.add(e.m_20148_())) {
                candidates.add(e);
            }
        }
        return candidates;
    }

private void beginLaser(LivingEntity target) {
        // Aims at the target's center and stops for 10 ticks; the visual counter is zeroed at once
        // so an older beam stops showing.
        releaseInterruptedPrimaryAttack();
        laserCooldownTicks = LASER_INTERVAL_TICKS;
        Vec3 origin = getAttackOrigin();
        Vec3 toTarget = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(origin);
        pendingLaserDirection = toTarget.m_82556_() > 1.0E-6D ? toTarget.m_82541_() : m_20154_();
        f_19804_.m_135381_(DATA_LASER_TICKS, 0); // hide any previous laser display immediately
        primaryAttack = PrimaryAttack.LASER_CHARGE;
        primaryAttackTicks = LASER_CHARGE_TICKS;
        setFlightDeltaMovement(Vec3.f_82478_);
        faceMovement(pendingLaserDirection);
    }

    private void fireLaser() {
        // Damages along 256 blocks from the boss's mid-height and plays the sound on the server,
        // then publishes direction, origin and length for clients and starts the 30-tick visual.
        // Frees the slot and the forced target.
        Vec3 dir = pendingLaserDirection.m_82556_() > 1.0E-6D ? pendingLaserDirection.m_82541_() : m_20154_();
        Vec3 origin = getAttackOrigin();
        if (m_9236_() instanceof ServerLevel sl) {
            damageEntitiesInLaser(sl, origin, dir, LASER_RANGE);
            playLaserSound(sl, origin);
        }
        // Use the direction calculated at cast time
        f_19804_.m_135381_(DATA_LASER_DIRECTION_X, (float)dir.f_82479_);
        f_19804_.m_135381_(DATA_LASER_DIRECTION_Y, (float)dir.f_82480_);
        f_19804_.m_135381_(DATA_LASER_DIRECTION_Z, (float)dir.f_82481_);
        f_19804_.m_135381_(DATA_LASER_LENGTH, 256.0F);
        f_19804_.m_135381_(DATA_LASER_ORIGIN_X, (float)origin.f_82479_);
        f_19804_.m_135381_(DATA_LASER_ORIGIN_Y, (float)origin.f_82480_);
        f_19804_.m_135381_(DATA_LASER_ORIGIN_Z, (float)origin.f_82481_);
        f_19804_.m_135381_(DATA_LASER_TICKS, LASER_FADE_TICKS);
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        finishForcedCommandTarget();
    }

private void playLaserSound(ServerLevel sl, Vec3 origin) {
        playLaserSound(sl, origin, 3.0F);
    }

private void playLaserSound(ServerLevel sl, Vec3 origin, float volume) {
        // Volume 3 by default; sky lasers and barrage shots pass 0.3.
        sl.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, ModSounds.LASER.get(), SoundSource.HOSTILE, volume, 1.0F);
    }

private void damageEntitiesInLaser(ServerLevel sl, Vec3 origin, Vec3 dir, double length) {
        damageEntitiesInLaser(sl, origin, dir, length, LASER_HIT_RADIUS, LASER_DAMAGE, LASER_FIRE_SECONDS);
    }

private void damageEntitiesInLaser(ServerLevel sl, Vec3 origin, Vec3 dir, double length,
                                       double beamWidth, float damage, float fireSeconds) {
        Set<LivingEntity> hit = new HashSet<>();
        collectEntitiesInLaser(sl, origin, dir, length, beamWidth, hit);
        for (LivingEntity e : hit) {
            e.m_6469_(ModDamageTypes.source(this, ModDamageTypes.SKILL, this, this), damage);
            e.m_20254_(Mth.m_14167_(fireSeconds));
        }
    }

private void collectEntitiesInLaser(ServerLevel sl, Vec3 origin, Vec3 dir, double length,
                                        double beamWidth, Set<LivingEntity> result) {
        Vec3 end = origin.m_82549_(dir.m_82490_(length));
        AABB search = new AABB(origin, end).m_82400_(beamWidth);
        for (LivingEntity e : sl.m_6443_(LivingEntity.class, search, this::canBeHitByTargetedAttack)) {
            AABB body = e.m_20191_().m_82400_(beamWidth);
            if (body.m_82390_(origin) || body.m_82371_(origin, end).isPresent()) {
                result.add(e);
            }
        }
    }

private boolean canBeHitByTargetedAttack(LivingEntity entity) {
        // Guardian withers are never hit; otherwise valid targets and the forced command target
        // are.
        return !(entity instanceof GuardianWitherEntity)
                && (isValidTarget(entity) || isForcedCommandTarget(entity));
    }

private void launchRandomBlocks(ServerLevel sl, LivingEntity target) {
        // Collects throwable blocks in a 15 × 9 × 15 box around the target, excluding the block
        // below the target's block position and the block just under its feet, and launches 15 to
        // 25 of them (15 + nextInt(11)), fewer if fewer qualify.
        BlockPos center = target.m_20183_();
        BlockPos below = center.m_7495_();
        BlockPos surface = BlockPos.m_274561_(target.m_20185_(), target.m_20191_().f_82289_ - 0.01D, target.m_20189_());
        List<BlockCandidate> candidates = new ArrayList<>();
        for (int x = -THROWN_BLOCK_SEARCH_RADIUS; x <= THROWN_BLOCK_SEARCH_RADIUS; ++x) for (int y = -THROWN_BLOCK_SEARCH_HEIGHT; y <= THROWN_BLOCK_SEARCH_HEIGHT; ++y) for (int z = -THROWN_BLOCK_SEARCH_RADIUS; z <= THROWN_BLOCK_SEARCH_RADIUS; ++z) {
            BlockPos pos = center.m_7918_(x, y, z); BlockState state = sl.m_8055_(pos);
            if (!pos.equals(below) && !pos.equals(surface) && canThrowBlock(sl, pos, state)) candidates.add(new BlockCandidate(pos.m_7949_(), state));
        }
        int count = Math.min(15 + f_19796_.m_188503_(11), candidates.size());
        for (int index = 0; index < count; ++index) {
            BlockCandidate picked = candidates.remove(f_19796_.m_188503_(candidates.size()));
            double angle = f_19796_.m_188500_() * 6.2831854820251465D;
            double horizontal = 0.65D + f_19796_.m_188500_() * 0.55D;
            Vec3 velocity = new Vec3(Math.cos(angle) * horizontal, 0.8D + f_19796_.m_188500_() * 0.45D, Math.sin(angle) * horizontal);
            ThrownBlockEntity thrown = ThrownBlockEntity.launch(sl, picked.position(), picked.state(), this, target, velocity);
            if (thrown != null) sl.m_8767_(ParticleTypes.f_123813_, picked.position().m_123341_()+0.5D, picked.position().m_123342_()+0.5D, picked.position().m_123343_()+0.5D, 1, 0.15D, 0.15D, 0.15D, 0.02D);
        }
    }

private boolean canThrowBlock(ServerLevel sl, BlockPos pos, BlockState state) {
        // Rejects states with m_60795_, a non-empty-failing m_60819_, negative m_60800_, a
        // non-null m_7702_, an item form of Items.f_41852_, or an empty collision shape; then at
        // least one of the six neighbours must pass m_60795_.
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_60800_(sl, pos) < 0.0F
                || sl.m_7702_(pos) != null || state.m_60734_().m_5456_() == Items.f_41852_
                || state.m_60812_(sl, pos).m_83281_()) return false;
        for (Direction direction : Direction.values()) {
            if (sl.m_8055_(pos.m_121945_(direction)).m_60795_()) return true;
        }
        return false;
    }

private Vec3 getAttackOrigin() {
        // The boss's mid-height; origin for beams, dashes, orbs and the black hole center.
        return m_20182_().m_82520_(0.0D, m_20206_() * 0.5D, 0.0D);
    }

private void faceMovement(Vec3 movement) {
        // Sets m_146922_ and f_20883_ to the horizontal direction of travel, converting radians
        // with 57.2957763671875 (180/π in float) and subtracting 90. Movement with m_165925_ at or
        // below 1e-6 leaves the facing unchanged.
        if (movement.m_165925_() <= 1.0E-6D) return;
        float yaw = (float)(Mth.m_14136_(movement.f_82481_, movement.f_82479_) * 57.2957763671875D) - 90.0F;
        m_146922_(yaw);
        f_20883_ = yaw;
    }

/**
     * Keeps chunk tickets around the entity, the active attack areas and a locked target,
     * and releases tickets for chunks no longer needed.
     */
private void updateChunkTickets(boolean force) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        if (m_213877_()) return;
        Set<Long> desired = new HashSet<>();
        addChunkTicketArea(desired, m_146902_());
        if (primaryAttack == PrimaryAttack.NUKE_EXPLODING)
            addChunkTicketArea(desired, new ChunkPos(BlockPos.m_274446_(nukeCenter)), NUKE_CHUNK_TICKET_RADIUS);
        if (primaryAttack == PrimaryAttack.BLACK_HOLE_ACTIVE)
            addChunkTicketArea(desired, m_146902_(), BLACK_HOLE_CHUNK_TICKET_RADIUS);
        LivingEntity target = m_5448_();
        if (target != null && isValidLockedTarget(target)) addChunkTicketArea(desired, target.m_146902_());
        for (Long packed : new HashSet<>(forcedChunkTickets)) {
            if (!desired.contains(packed)) {
                ChunkPos pos = new ChunkPos(packed);
                ModChunkTickets.force(serverLevel, this, pos.f_45578_, pos.f_45579_, false);
                forcedChunkTickets.remove(packed);
            }
        }
        for (Long packed : desired) {
            if ((force || forcedChunkTickets.add(packed))) {
                ChunkPos pos = new ChunkPos(packed);
                ModChunkTickets.force(serverLevel, this, pos.f_45578_, pos.f_45579_, true);
                forcedChunkTickets.add(packed);
            }
        }
    }

private void addChunkTicketArea(Set<Long> positions, ChunkPos center) {
        addChunkTicketArea(positions, center, CHUNK_TICKET_RADIUS);
    }

private void addChunkTicketArea(Set<Long> positions, ChunkPos center, int radius) {
        for (int x = -radius; x <= radius; ++x) for (int z = -radius; z <= radius; ++z)
            positions.add(ChunkPos.m_45589_(center.f_45578_ + x, center.f_45579_ + z));
    }

private void releaseChunkTickets() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) { forcedChunkTickets.clear(); return; }
        for (long packed : new HashSet<>(forcedChunkTickets)) {
            ChunkPos pos = new ChunkPos(packed);
            ModChunkTickets.force(serverLevel, this, pos.f_45578_, pos.f_45579_, false);
        }
        forcedChunkTickets.clear();
    }

    @Override
    public void m_8119_() {
        if (isDeathAnimationActive()) {
            if (!m_9236_().f_46443_) {
                primaryAttack = PrimaryAttack.NONE;
                primaryAttackTicks = 0;
                setFlightDeltaMovement(Vec3.f_82478_);
                m_21573_().m_26573_();
                super.m_6710_(null);
            }
            super.m_8119_();
            return;
        }

        if (!m_9236_().f_46443_) {
            if (isDuplicate() && tickDuplicateLifetime()) return;
            enforceTrustedPosition();
            removeDisallowedMobEffects();
            applyPendingSpaceSlashPlayerRollbacks();
        }
        reconcileValidatedState();
        ensureWatchdogTarget();
        if (!m_9236_().f_46443_) {
            updateChunkTickets(false);
            prepareCombatTick();
            tickWorldTimeStopCuboidVisual();
        }
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            finishCombatTick();
            applyAntiAirToFlyingTarget();
            if (!isDuplicate()) {
                bossEvent.m_6456_(m_5446_());
                bossEvent.m_142711_(Mth.m_14036_(validatedHealth / VALIDATED_MAX_HEALTH, 0.0F, 1.0F));
            }
            acceptCurrentPositionAsTrusted();
            if (!isLegitimateDeathAuthorized() && !isAdministrativeRemovalAuthorized()) Killmkill97Watchdog.track(this);
        }
    }

private void applyAntiAirToFlyingTarget() {
        LivingEntity target = m_5448_();
        if (target == null || !isValidLockedTarget(target) || !target.m_6084_()
                || primaryAttack == PrimaryAttack.TARGET_LOCK
                || getSpaceSlashPhase() != SPACE_SLASH_PHASE_IDLE || SpaceSlashTimeStop.isEntityFrozen(target)) return;

        boolean playerFlying = target instanceof Player player
                && (player.m_150110_().f_35935_ || player.m_21255_());
        boolean mobFlying = !(target instanceof Player) && !target.m_20096_()
                && (target instanceof FlyingMob || target.m_20068_());
        if (!playerFlying && !mobFlying) return;

        Vec3 unfrozen = target.m_20184_();
        Vec3 groundward = new Vec3(unfrozen.f_82479_, Math.min(unfrozen.f_82480_, -ANTI_AIR_DOWNWARD_SPEED), unfrozen.f_82481_);
        target.m_20256_(groundward);
        target.f_19812_ = true;
        if (target instanceof ServerPlayer serverPlayer) {
            serverPlayer.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(target));
        }
    }

private boolean tickDuplicateLifetime() {
        int remaining = getDuplicateRemainingTicks();
        if (remaining > 1) {
            f_19804_.m_135381_(DATA_DUPLICATE_REMAINING_TICKS, remaining - 1);
            return false;
        }
        Killmkill97LifecycleGuard.authorizeAdministrativeRemoval(this);
        administrativeRemovalAuthorized = true;
        releaseChunkTickets();
        Killmkill97Watchdog.allowAdministrativeRemoval(this);
        super.m_142687_(Entity.RemovalReason.DISCARDED);
        return true;
    }
    @Override public boolean m_7301_(MobEffectInstance effect) {
        return isAllowedMobEffect(effect) && super.m_7301_(effect);
    }

    @Override public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        if (!isAllowedMobEffect(effect)) return false;
        return super.m_147207_(effect, source);
    }

    private boolean isAllowedMobEffect(MobEffectInstance effect) {
        return effect.m_19544_() == MobEffects.f_19616_
                || effect.m_19544_() == MobEffects.f_19605_
                || effect.m_19544_() == MobEffects.f_19606_
                || effect.m_19544_() == MobEffects.f_19617_;
    }

    private void removeDisallowedMobEffects() {
        for (MobEffectInstance effect : new ArrayList<>(m_21220_())) {
            if (!isAllowedMobEffect(effect)) m_21195_(effect.m_19544_());
        }
    }
	private static final double PARTICLE_STEP_TIME = 0.01D;

	public static float applyPassiveDamageReductions(float incomingDamage) {
		if (Float.isNaN(incomingDamage) || incomingDamage <= 0.0F) {
			return 0.0F;
		}

		float finiteDamage = Float.isFinite(incomingDamage) ? incomingDamage : Float.MAX_VALUE;
		float afterMagicShield = Math.min(MAGIC_SHIELD_DAMAGE_CAP, finiteDamage);
		float afterBarrier = Math.max(0.0F, afterMagicShield - BARRIER_REDUCTION);
		return afterBarrier * SHIELD_DAMAGE_MULTIPLIER;
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (this.m_9236_().f_46443_ || this.resolvingIncomingDamage) {
			return false;
		}

		this.resolvingIncomingDamage = true;
		try {
			return this.resolveIncomingDamage(source, amount);
		} finally {
			this.resolvingIncomingDamage = false;
		}
	}

	private boolean resolveIncomingDamage(DamageSource source, float amount) {
		if (this.isDuplicate() || this.isSummoningRitualActive()) {
			return false;
		}

		// Singularium arrows may also pass forced invulnerability; other arrow hits are blocked.
		boolean singulariumArrowHit = SingulariumArrowEntity.consumeBossCooldownBypass(source, this, amount);
		if (SingulariumArrowEntity.isArrowImpactSource(source) && !singulariumArrowHit) {
			return false;
		}

		this.tryAcquireMobTarget(source);

		// An authorized death, own attacks, orb terrain blasts, invulnerability-bypassing damage
		// and forced invulnerability all stop here before vanilla damage handling.
		if (this.isLegitimateDeathAuthorized() || this.isOwnAttack(source) || this.isExplosiveOrbTerrainBlast(source) || source.m_276093_(DamageTypes.f_286979_) || (this.forcedInvulnerabilityTicks > 0 && !singulariumArrowHit)) {
			return false;
		}

		float reducedDamage = applyPassiveDamageReductions(amount);
		if (reducedDamage <= 0.0F) {
			return false;
		}

		this.reconcileValidatedState();
		float healthBefore = this.validatedHealth;
		float absorptionBefore = this.m_6103_();
		float lastHurtBefore = this.f_20898_;

		this.processingLegitimateDamage = true;
		this.internalHealthChange = true;
		boolean accepted;
		try {
			accepted = super.m_6469_(source, reducedDamage);
		} finally {
			this.internalHealthChange = false;
			this.processingLegitimateDamage = false;
			if (singulariumArrowHit) {
				// Replace non-finite absorption or last-hurt values left by the arrow hit.
				if (!Float.isFinite(this.m_6103_())) this.m_7911_(Float.isFinite(absorptionBefore) ? absorptionBefore : 0.0F);
				if (!Float.isFinite(this.f_20898_)) this.f_20898_ = Float.isFinite(lastHurtBefore) ? lastHurtBefore : 0.0F;
			}
		}

		// A rejected hit that still lowered the stored health is reported; the stored
		// health is reset from the ledger either way.
		if (!accepted) {
			float actualHealth = super.m_21223_();
			if (Float.isFinite(actualHealth) && actualHealth < healthBefore - 0.001F) {
				flagSecurityViolation("설계된 피해 상한을 초과한 외부 피해 감지", source.m_7639_() != null ? source.m_7639_() : source.m_7640_());
			}
			this.restoreActualHealthFromLedger();
			return false;
		}

		float actualHealthAfter = super.m_21223_();
		float observedHealthLoss = healthBefore - actualHealthAfter;
		if (!Float.isFinite(observedHealthLoss) || observedHealthLoss > reducedDamage + 0.001F) {
			flagSecurityViolation("설계된 피해 상한을 초과한 외부 피해 감지", source.m_7639_() != null ? source.m_7639_() : source.m_7640_());
			return false;
		}

		float acceptedHealthLoss = Float.isFinite(observedHealthLoss) ? Math.min(Math.max(0.0F, observedHealthLoss), reducedDamage) : 0.0F;
		this.validatedHealth = Mth.m_14036_(healthBefore - acceptedHealthLoss, 0.0F, VALIDATED_MAX_HEALTH);
		this.restoreActualHealthFromLedger();
		this.activateForcedInvulnerability();

		if (this.validatedHealth <= 0.0F) {
			Killmkill97LifecycleGuard.authorizeLegitimateDeath(this);
			this.legitimateDeathAuthorized = true;
			this.releaseChunkTickets();
			Killmkill97Watchdog.allowLegitimateDeath(this);
			this.m_6667_(source);
		}
		return true;
	}

	boolean isOwnAttack(DamageSource source) {
		if (source.m_7639_() == this || source.m_7640_() == this) {
			return true;
		}
		Entity directEntity = source.m_7640_();
		return directEntity instanceof ThrownBlockEntity thrownBlock && thrownBlock.isOwnedBy(this) || directEntity instanceof ExplosiveOrbEntity explosiveOrb && explosiveOrb.isOwnedBy(this) || directEntity instanceof MeteorEntity meteor && meteor.isOwnedBy(this) || directEntity instanceof RebellionBlockEntity rebellionBlock && rebellionBlock.isOwnedBy(this);
	}

	private boolean isExplosiveOrbTerrainBlast(DamageSource source) {
		// Only the skill explosion caused directly by an explosive orb is matched.
		return source.m_276093_(ModDamageTypes.SKILL_EXPLOSION) && source.m_7640_() instanceof ExplosiveOrbEntity;
	}

	private void tryAcquireMobTarget(DamageSource source) {
		if (this.forcedCommandTargetUuid != null || isValidTarget(super.m_5448_())) {
			return;
		}

		Entity attacker = source.m_7639_() != null ? source.m_7639_() : source.m_7640_();
		if (attacker instanceof LivingEntity livingEntity && isValidTarget(livingEntity)) {
			super.m_6710_(livingEntity);
		}
	}

	@Override
	public float m_21223_() {
		// Once the ledger is ready, the validated health is reported instead of the stored value.
		return this.healthLedgerReady ? this.validatedHealth : super.m_21223_();
	}

	@Override
	public void m_21153_(float health) {
		if (!this.healthLedgerReady || this.internalHealthChange) {
			super.m_21153_(health);
			return;
		}

		if (!this.isLegitimateDeathAuthorized() && (!Float.isFinite(health) || health <= 0.0F)) {
			this.restoreActualHealthFromLedger();
			return;
		}
		// Outside health assignments are reverted to the ledger value.
		this.restoreActualHealthFromLedger();
	}

	@Override
	public void m_5634_(float amount) {
		if (!this.healthLedgerReady) {
			super.m_5634_(amount);
			return;
		}

		if (amount > 0.0F && !this.isLegitimateDeathAuthorized()) {
			this.validatedHealth = Mth.m_14036_(this.validatedHealth + amount, 0.0F, VALIDATED_MAX_HEALTH);
			this.restoreActualHealthFromLedger();
		}
	}

	@Override
	public boolean m_21224_() {
		if (this.isDeathAnimationActive()) {
			return true;
		}
		if (!this.healthLedgerReady) {
			return super.m_21224_();
		}
		return this.isLegitimateDeathAuthorized() && this.validatedHealth <= 0.0F;
	}

	@Override
	public void m_6667_(DamageSource source) {
		// Death only proceeds once authorized and outside the damage resolution itself.
		if (!this.isLegitimateDeathAuthorized() || this.processingLegitimateDamage) {
			return;
		}

		this.beginDeathAnimation();
		super.m_6667_(source);
	}

	public boolean isDeathAnimationActive() {
		return !this.isDuplicate() && this.f_19804_.m_135370_(DATA_DEATH_ANIMATION);
	}

	public float getDeathAnimationProgress(float partialTick) {
		if (!this.isDeathAnimationActive()) {
			return 0.0F;
		}
		return Mth.m_14036_((this.f_20919_ + partialTick) / DEATH_ANIMATION_TICKS, 0.0F, 1.0F);
	}

	private void beginDeathAnimation() {
		if (this.isDuplicate() || this.f_19804_.m_135370_(DATA_DEATH_ANIMATION)) {
			return;
		}

		this.f_19804_.m_135381_(DATA_DEATH_ANIMATION, true);
		this.primaryAttack = PrimaryAttack.NONE;
		this.primaryAttackTicks = 0;
		this.setFlightDeltaMovement(Vec3.f_82478_);
		this.m_21573_().m_26573_();
		super.m_6710_(null);

		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			serverLevel.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D, this.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}
	}

	// The death animation runs for 200 ticks before the entity is removed as killed.
	@Override
	protected void m_6153_() {
		this.f_20919_++;
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			this.spawnDeathLightParticles(serverLevel);
		}

		if (this.f_20919_ >= DEATH_ANIMATION_TICKS && !this.m_9236_().f_46443_) {
			this.m_142687_(Entity.RemovalReason.KILLED);
		}
	}

	private void spawnDeathLightParticles(ServerLevel serverLevel) {
		float progress = Mth.m_14036_((float) this.f_20919_ / DEATH_ANIMATION_TICKS, 0.0F, 1.0F);
		int count = 2 + Mth.m_14143_(progress * 6.0F);
		double radius = 0.6D + progress * 5.5D;
		double speed = 0.05D + progress * 0.24D;
		double centerY = this.m_20186_() + this.m_20206_() * 0.5D;

		for (int index = 0; index < count; index++) {
			Vec3 direction = new Vec3(this.f_19796_.m_188583_(), this.f_19796_.m_188583_(), this.f_19796_.m_188583_()).m_82541_();
			serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_() + direction.f_82479_ * radius, centerY + direction.f_82480_ * radius, this.m_20189_() + direction.f_82481_ * radius, 1, direction.f_82479_ * speed, direction.f_82480_ * speed, direction.f_82481_ * speed, PARTICLE_STEP_TIME);
		}

		if (this.f_20919_ % 10 == 0) {
			serverLevel.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), centerY, this.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}
	}

	@Override
	public void m_6074_() {
		// Kill requests are ignored unless death or administrative removal is authorized.
		if (!this.isLegitimateDeathAuthorized() && !this.isAdministrativeRemovalAuthorized()) {
			return;
		}
		this.reconcileValidatedState();
	}

	// Only administrative removal, chunk or player unloads and an authorized death are let through.
	@Override
	public void m_142687_(Entity.RemovalReason reason) {
		boolean normalLifecycleRemoval = reason == Entity.RemovalReason.UNLOADED_TO_CHUNK || reason == Entity.RemovalReason.UNLOADED_WITH_PLAYER;
		boolean acceptedDeathRemoval = reason == Entity.RemovalReason.KILLED && this.isLegitimateDeathAuthorized() && this.validatedHealth <= 0.0F;
		if (!this.isAdministrativeRemovalAuthorized() && !normalLifecycleRemoval && !acceptedDeathRemoval) {
			return;
		}

		// Chunk tickets are kept across unloads and released only for final removals.
		if (this.isAdministrativeRemovalAuthorized() || acceptedDeathRemoval) {
			this.releaseChunkTickets();
		}
		super.m_142687_(reason);
	}

	@Override
	public void onAddedToWorld() {
		super.onAddedToWorld();
		if (!this.m_9236_().f_46443_) {
			// The current position is accepted as trusted before tickets and the watchdog use it.
			this.acceptCurrentPositionAsTrusted();
			this.updateChunkTickets(true);
			Killmkill97Watchdog.track(this);
		}
	}

	@Override
	public void onRemovedFromWorld() {
		if (!this.m_9236_().f_46443_) {
			// The watchdog is only notified for instances that were accepted as trusted.
			if (Killmkill97LifecycleGuard.isTrusted(this)) {
				Killmkill97Watchdog.onRemovedFromLevel(this);
			}
			Killmkill97LifecycleGuard.forget(this);
		}
		super.onRemovedFromWorld();
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// Save the validated health ledger.
		tag.m_128350_("Killmkill97ValidatedHealth", this.validatedHealth);
		tag.m_128405_("Killmkill97ForcedInvulnerability", this.forcedInvulnerabilityTicks);
		tag.m_128405_("Killmkill97DashCooldown", this.dashCooldownTicks);
		tag.m_128405_("Killmkill97LaserCooldown", this.laserCooldownTicks);
		tag.m_128405_("Killmkill97ThrownBlockCooldown", this.thrownBlockCooldownTicks);
		tag.m_128405_("Killmkill97DiagonalLaserCooldown", this.diagonalLaserCooldownTicks);
		tag.m_128405_("Killmkill97DiagonalLaserVolleys", this.diagonalLaserVolleysRemaining);
		tag.m_128405_("Killmkill97DiagonalLaserDelay", this.diagonalLaserVolleyDelayTicks);
		tag.m_128405_("Killmkill97ExplosionSkillCooldown", this.explosionSkillCooldownTicks);
		tag.m_128405_("Killmkill97BombardmentCooldown", this.bombardmentCooldownTicks);
		tag.m_128405_("Killmkill97SkyLaserCooldown", this.skyLaserCooldownTicks);
		tag.m_128405_("Killmkill97SkyLaserShotIndex", this.skyLaserShotIndex);
		tag.m_128379_("Killmkill97SkyLaserTargetBeam", this.skyLaserTargetBeamPending);
		tag.m_128347_("Killmkill97SkyLaserCenterX", this.skyLaserCenter.f_82479_);
		tag.m_128347_("Killmkill97SkyLaserCenterY", this.skyLaserCenter.f_82480_);
		tag.m_128347_("Killmkill97SkyLaserCenterZ", this.skyLaserCenter.f_82481_);
		tag.m_128347_("Killmkill97SkyLaserTargetX", this.skyLaserTargetPosition.f_82479_);
		tag.m_128347_("Killmkill97SkyLaserTargetY", this.skyLaserTargetPosition.f_82480_);
		tag.m_128347_("Killmkill97SkyLaserTargetZ", this.skyLaserTargetPosition.f_82481_);
		tag.m_128405_("Killmkill97TargetLockCooldown", this.targetLockCooldownTicks);
		tag.m_128405_("Killmkill97ForbiddenZoneCooldown", this.forbiddenZoneCooldownTicks);
		tag.m_128405_("Killmkill97GroundSlamCooldown", this.groundSlamCooldownTicks);
		tag.m_128405_("Killmkill97ContinuousGroundSlamCooldown", this.continuousGroundSlamCooldownTicks);
		tag.m_128405_("Killmkill97SpaceSlashCooldown", this.spaceSlashCooldownTicks);
		tag.m_128405_("Killmkill97BuffaloCooldown", this.buffaloCooldownTicks);
		tag.m_128405_("Killmkill97LaserBarrageCooldown", this.laserBarrageCooldownTicks);
		tag.m_128405_("Killmkill97GuardianWitherCooldown", this.guardianWitherCooldownTicks);
		tag.m_128405_("Killmkill97BlockRebellionCooldown", this.blockRebellionCooldownTicks);
		tag.m_128405_("Killmkill97ClusterBombCooldown", this.clusterBombCooldownTicks);
		tag.m_128405_("Killmkill97GreatSwordCooldown", this.greatSwordCooldownTicks);
		tag.m_128405_("Killmkill97WorldTimeStopCooldown", this.worldTimeStopCooldownTicks);
		tag.m_128405_("Killmkill97HeavenfallCooldown", this.heavenfallCooldownTicks);
		tag.m_128405_("Killmkill97DeathRayCooldown", this.deathRayCooldownTicks);
		tag.m_128405_("Killmkill97NukeCooldown", this.nukeCooldownTicks);
		tag.m_128405_("Killmkill97BlackHoleCooldown", this.blackHoleCooldownTicks);
		tag.m_128405_("Killmkill97DuplicateCooldown", this.duplicateCooldownTicks);
		if (this.isDuplicate()) tag.m_128405_("Killmkill97DuplicateRemainingTicks", this.getDuplicateRemainingTicks());
		if (this.isSummoningRitualActive()) tag.m_128405_("Killmkill97SummoningRitualRemainingTicks", this.getSummoningRitualTicks());
		// Forced chunk tickets held by this entity.
		tag.m_128388_("Killmkill97ForcedChunks", this.forcedChunkTickets.stream().mapToLong(Long::longValue).toArray());
	}

    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        healthLedgerReady = false;
        internalHealthChange = true;
        try {
            super.m_7378_(compound);
        } finally {
            internalHealthChange = false;
        }
        validatedHealth = compound.m_128441_("Killmkill97ValidatedHealth")
                ? Mth.m_14036_(compound.m_128457_("Killmkill97ValidatedHealth"), 0.0F, VALIDATED_MAX_HEALTH)
                : Mth.m_14036_(super.m_21223_(), 0.0F, VALIDATED_MAX_HEALTH);
        forcedInvulnerabilityTicks = compound.m_128441_("Killmkill97ForcedInvulnerability")
                ? Mth.m_14045_(compound.m_128451_("Killmkill97ForcedInvulnerability"), 0, FORCED_INVULNERABILITY_TICKS)
                : 0;
        dashCooldownTicks = compound.m_128441_("Killmkill97DashCooldown")
                ? Mth.m_14045_(compound.m_128451_("Killmkill97DashCooldown"), 0, DASH_INTERVAL_TICKS)
                : DASH_INTERVAL_TICKS;
        laserCooldownTicks = compound.m_128441_("Killmkill97LaserCooldown")
                ? Mth.m_14045_(compound.m_128451_("Killmkill97LaserCooldown"), 0, LASER_INTERVAL_TICKS)
                : LASER_INTERVAL_TICKS;
        thrownBlockCooldownTicks = compound.m_128441_("Killmkill97ThrownBlockCooldown")
                ? Mth.m_14045_(compound.m_128451_("Killmkill97ThrownBlockCooldown"), 0, THROWN_BLOCK_INTERVAL_TICKS)
                : THROWN_BLOCK_INTERVAL_TICKS;
        diagonalLaserCooldownTicks = compound.m_128441_("Killmkill97DiagonalLaserCooldown")
                ? Mth.m_14045_(compound.m_128451_("Killmkill97DiagonalLaserCooldown"), 0, DIAGONAL_LASER_INTERVAL_TICKS)
                : DIAGONAL_LASER_INTERVAL_TICKS;
        diagonalLaserVolleysRemaining = compound.m_128441_("Killmkill97DiagonalLaserVolleys")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97DiagonalLaserVolleys"),
                0,
                DIAGONAL_LASER_VOLLEY_COUNT
        )
                : 0;
        diagonalLaserVolleyDelayTicks = compound.m_128441_("Killmkill97DiagonalLaserDelay")
                ? Mth.m_14045_(compound.m_128451_("Killmkill97DiagonalLaserDelay"), 0, DIAGONAL_LASER_VOLLEY_SPACING_TICKS)
                : 0;
        explosionSkillCooldownTicks = compound.m_128441_("Killmkill97ExplosionSkillCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97ExplosionSkillCooldown"),
                0,
                EXPLOSION_SKILL_INTERVAL_TICKS
        )
                : EXPLOSION_SKILL_INTERVAL_TICKS;
        bombardmentCooldownTicks = compound.m_128441_("Killmkill97BombardmentCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97BombardmentCooldown"),
                0,
                BOMBARDMENT_INTERVAL_TICKS
        )
                : BOMBARDMENT_INTERVAL_TICKS;
        skyLaserCooldownTicks = compound.m_128441_("Killmkill97SkyLaserCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97SkyLaserCooldown"),
                0,
                SKY_LASER_INTERVAL_TICKS
        )
                : SKY_LASER_INTERVAL_TICKS;
        skyLaserShotIndex = compound.m_128441_("Killmkill97SkyLaserShotIndex")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97SkyLaserShotIndex"),
                0,
                SKY_LASER_BEAM_COUNT
        )
                : SKY_LASER_BEAM_COUNT;
        skyLaserTargetBeamPending = compound.m_128471_("Killmkill97SkyLaserTargetBeam");
        skyLaserCenter = new Vec3(
                compound.m_128459_("Killmkill97SkyLaserCenterX"),
                compound.m_128459_("Killmkill97SkyLaserCenterY"),
                compound.m_128459_("Killmkill97SkyLaserCenterZ")
        );
        skyLaserTargetPosition = new Vec3(
                compound.m_128459_("Killmkill97SkyLaserTargetX"),
                compound.m_128459_("Killmkill97SkyLaserTargetY"),
                compound.m_128459_("Killmkill97SkyLaserTargetZ")
        );
        skyLaserCommandTargetUuid = null;
        targetLockCooldownTicks = compound.m_128441_("Killmkill97TargetLockCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97TargetLockCooldown"),
                0,
                TARGET_LOCK_INTERVAL_TICKS
        )
                : TARGET_LOCK_INTERVAL_TICKS;
        forbiddenZoneCooldownTicks = compound.m_128441_("Killmkill97ForbiddenZoneCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97ForbiddenZoneCooldown"),
                0,
                FORBIDDEN_ZONE_INTERVAL_TICKS
        )
                : FORBIDDEN_ZONE_INTERVAL_TICKS;
        groundSlamCooldownTicks = compound.m_128441_("Killmkill97GroundSlamCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97GroundSlamCooldown"),
                0,
                GROUND_SLAM_INTERVAL_TICKS
        )
                : GROUND_SLAM_INTERVAL_TICKS;
        continuousGroundSlamCooldownTicks = compound.m_128441_("Killmkill97ContinuousGroundSlamCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97ContinuousGroundSlamCooldown"),
                0,
                CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS
        )
                : CONTINUOUS_GROUND_SLAM_INTERVAL_TICKS;
        continuousGroundSlamsRemaining = 0;
        continuousGroundSlamActive = false;
        spaceSlashCooldownTicks = compound.m_128441_("Killmkill97SpaceSlashCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97SpaceSlashCooldown"),
                0,
                SPACE_SLASH_INTERVAL_TICKS
        )
                : SPACE_SLASH_INTERVAL_TICKS;
        buffaloCooldownTicks = compound.m_128441_("Killmkill97BuffaloCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97BuffaloCooldown"),
                0,
                BUFFALO_INTERVAL_TICKS
        )
                : BUFFALO_INTERVAL_TICKS;
        laserBarrageCooldownTicks = compound.m_128441_("Killmkill97LaserBarrageCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97LaserBarrageCooldown"),
                0,
                LASER_BARRAGE_INTERVAL_TICKS
        )
                : LASER_BARRAGE_INTERVAL_TICKS;
        laserBarrageTicks = 0;
        guardianWitherCooldownTicks = compound.m_128441_("Killmkill97GuardianWitherCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97GuardianWitherCooldown"),
                0,
                GUARDIAN_WITHER_INTERVAL_TICKS
        )
                : GUARDIAN_WITHER_INTERVAL_TICKS;
        blockRebellionCooldownTicks = compound.m_128441_("Killmkill97BlockRebellionCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97BlockRebellionCooldown"),
                0,
                BLOCK_REBELLION_INTERVAL_TICKS
        )
                : BLOCK_REBELLION_INTERVAL_TICKS;
        blockRebellionTicks = 0;
        blockRebellionLaunchDelayTicks = 0;
        clusterBombCooldownTicks = compound.m_128441_("Killmkill97ClusterBombCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97ClusterBombCooldown"),
                0,
                CLUSTER_BOMB_INTERVAL_TICKS
        )
                : CLUSTER_BOMB_INTERVAL_TICKS;
        greatSwordCooldownTicks = compound.m_128441_("Killmkill97GreatSwordCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97GreatSwordCooldown"),
                0,
                GREAT_SWORD_INTERVAL_TICKS
        )
                : GREAT_SWORD_INTERVAL_TICKS;
        worldTimeStopCooldownTicks = compound.m_128441_("Killmkill97WorldTimeStopCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97WorldTimeStopCooldown"),
                0,
                WORLD_TIME_STOP_INTERVAL_TICKS
        )
                : WORLD_TIME_STOP_INTERVAL_TICKS;
        heavenfallCooldownTicks = compound.m_128441_("Killmkill97HeavenfallCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97HeavenfallCooldown"),
                0,
                HEAVENFALL_INTERVAL_TICKS
        )
                : HEAVENFALL_INTERVAL_TICKS;
        deathRayCooldownTicks = compound.m_128441_("Killmkill97DeathRayCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97DeathRayCooldown"),
                0,
                DEATH_RAY_INTERVAL_TICKS
        )
                : DEATH_RAY_INTERVAL_TICKS;
        nukeCooldownTicks = compound.m_128441_("Killmkill97NukeCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97NukeCooldown"),
                0,
                NUKE_INTERVAL_TICKS
        )
                : NUKE_INTERVAL_TICKS;
        blackHoleCooldownTicks = compound.m_128441_("Killmkill97BlackHoleCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97BlackHoleCooldown"),
                0,
                BLACK_HOLE_INTERVAL_TICKS
        )
                : BLACK_HOLE_INTERVAL_TICKS;
        duplicateCooldownTicks = compound.m_128441_("Killmkill97DuplicateCooldown")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97DuplicateCooldown"),
                0,
                DUPLICATE_RECYCLE_TICKS
        )
                : DUPLICATE_RECYCLE_TICKS;
        buffaloDashesRemaining = 0;
        forcedChunkTickets.clear();
        for (long chunkKey : compound.m_128467_("Killmkill97ForcedChunks")) {
            forcedChunkTickets.add(chunkKey);
        }
        primaryAttack = PrimaryAttack.NONE;
        primaryAttackTicks = 0;
        deathRayDirection = Vec3.f_82478_;
        deathRayOrigin = Vec3.f_82478_;
        deathRayTerrainNextSample = 0;
        nukeChargePosition = Vec3.f_82478_;
        nukeCenter = Vec3.f_82478_;
        nukeBlockOrigin = BlockPos.f_121853_;
        nukeCandidateCursor = 0;
        nukeEntitySnapshotCaptured = false;
        nukeSurfaceResiduePlaced = false;
        nukeEntityCursor = 0;
        nukeEntityUuids.clear();
        nukeDestroyedSurfaceBlocks.clear();
        blackHoleBlockSearchCursor = 0;
        blackHoleBlockSearchOrigin = BlockPos.f_121853_;
        targetLockPosition = Vec3.f_82478_;
        forbiddenZoneOwnsForcedTarget = false;
        f_19804_.m_135381_(DATA_SPACE_SLASH_PHASE, SPACE_SLASH_PHASE_IDLE);
        f_19804_.m_135381_(DATA_SPACE_SLASH_TICKS, 0);
        f_19804_.m_135381_(DATA_SPACE_SLASH_DISTORTION_TICKS, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_PHASE, WORLD_TIME_STOP_PHASE_IDLE);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TICKS, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_TOTAL_TICKS, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_VISUAL_TICKS, 0);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_X, 0.0F);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Y, 0.0F);
        f_19804_.m_135381_(DATA_WORLD_TIME_STOP_CUBOID_ORIGIN_Z, 0.0F);
        f_19804_.m_135381_(DATA_NUKE_FLASH_TICKS, 0);
        f_19804_.m_135381_(DATA_BLACK_HOLE_TICKS, 0);
        f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_TICKS, 0);
        f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_CENTER_X, 0.0F);
        f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_CENTER_Y, 0.0F);
        f_19804_.m_135381_(DATA_FORBIDDEN_ZONE_CENTER_Z, 0.0F);
        f_19804_.m_135381_(
                DATA_DUPLICATE_REMAINING_TICKS,
                isDuplicate()
                        ? Mth.m_14045_(
                        compound.m_128441_("Killmkill97DuplicateRemainingTicks")
                                ? compound.m_128451_("Killmkill97DuplicateRemainingTicks")
                                : DUPLICATE_LIFETIME_TICKS,
                        0,
                        DUPLICATE_LIFETIME_TICKS
                )
                        : 0
        );
        int savedSummoningTicks = !isDuplicate()
                && compound.m_128441_("Killmkill97SummoningRitualRemainingTicks")
                ? Mth.m_14045_(
                compound.m_128451_("Killmkill97SummoningRitualRemainingTicks"),
                0,
                SUMMONING_RITUAL_TICKS
        )
                : 0;
        f_19804_.m_135381_(DATA_SUMMONING_RITUAL_TICKS, savedSummoningTicks);
        spaceSlashCenter = Vec3.f_82478_;
        spaceSlashWaypoint = Vec3.f_82478_;
        clearTargetPositionHistory();
        if (savedSummoningTicks > 0) {
            // A saved ritual resumes with health matching its progress.
            primaryAttack = PrimaryAttack.SUMMONING_RITUAL;
            primaryAttackTicks = savedSummoningTicks;
            validatedHealth = VALIDATED_MAX_HEALTH * (1.0F - savedSummoningTicks / 200.0F);
        }
        healthLedgerReady = true;
        reconcileValidatedState();
    }

    public boolean m_5830_() {
        return false;
    }

    @Override
    public AABB m_6921_() {
        if (this.isDeathAnimationActive()) {
            return super.m_6921_().m_82400_(72.0D);
        }
        if (this.getSpaceSlashPhase() != SPACE_SLASH_PHASE_IDLE) {
            return this.getSpaceSlashArea().m_82400_(1.0D);
        }
        if (this.isWorldTimeStopActive() || this.isWorldTimeStopCuboidVisualActive()) {
            return super.m_6921_().m_82400_(256.0D);
        }
        if (this.isForbiddenZoneActive()) {
            return super.m_6921_().m_82377_(26.0D, 258.0D * 2.0D, 26.0D);
        }
        return super.m_6921_();
    }

    @Override
    public boolean m_6783_(double distance) {
        if (
                this.isDeathAnimationActive()
                        || this.getSpaceSlashPhase() != SPACE_SLASH_PHASE_IDLE
                        || this.isWorldTimeStopActive()
                        || this.isWorldTimeStopCuboidVisualActive()
                        || this.isForbiddenZoneActive()
        ) {
            return distance < 512.0D * 512.0D;
        }
        return super.m_6783_(distance);
    }

    public void setFlightDeltaMovement(Vec3 movement) {
        super.m_20256_(movement);
    }

    @Override
    public void m_6478_(MoverType type, Vec3 movement) {
        // Moves without block collision and keeps every collision flag cleared.
        this.f_19794_ = true;
        super.m_6478_(type, movement);
        this.f_19794_ = true;
        this.f_19862_ = false;
        this.f_19863_ = false;
        this.f_201939_ = false;
        this.f_185931_ = false;
        this.m_6853_(false);
    }

    // Outside velocity changes are ignored; flight goes through setFlightDeltaMovement.
    @Override
    public void m_20256_(Vec3 v) {
    }

    public void m_7334_(Entity entity) {
    }

    @Override
    public void m_5997_(double x, double y, double z) {
    }

    public void m_147240_(double strength, double x, double z) {
    }

    public PushReaction m_7752_() {
        return PushReaction.IGNORE;
    }

    // NoAI can only be switched on while the health ledger is not ready yet.
    @Override
    public void m_21557_(boolean noAi) {
        if (!noAi || !healthLedgerReady) {
            super.m_21557_(noAi);
        }
    }

    @Override
    public boolean m_21525_() {
        return false;
    }

    public boolean m_6785_(double distance) {
        return false;
    }

    public boolean m_142389_() {
        return true;
    }
    private static final double ORBIT_SPEED = 1.05D;

    private static final float VALIDATED_MAX_HEALTH = 1024.0F;

    private static final class WideRangeTargetGoal<T extends LivingEntity>
            extends NearestAttackableTargetGoal<T> {
        private WideRangeTargetGoal(Mob mob, Class<T> targetType, int randomInterval,
                                    boolean mustSee, boolean mustReach,
                                    Predicate<LivingEntity> targetPredicate) {
            super(mob, targetType, randomInterval, mustSee, mustReach, targetPredicate);
        }

        @Override
        protected AABB m_7255_(double targetDistance) {
            return this.f_26135_.m_20191_().m_82377_(targetDistance, TARGET_SCAN_VERTICAL_RANGE, targetDistance);
        }
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        if (!isDuplicate()) {
            this.bossEvent.m_6543_(player);
        }
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        if (!isDuplicate()) {
            this.bossEvent.m_6539_(player);
        }
    }

    float getValidatedHealthForWatchdog() {
        return this.validatedHealth;
    }

    int getForcedInvulnerabilityTicksForWatchdog() {
        return this.forcedInvulnerabilityTicks;
    }

    boolean isLegitimateDeathAuthorized() {
        return Killmkill97LifecycleGuard.isLegitimateDeathAuthorized(this);
    }

    boolean isAdministrativeRemovalAuthorized() {
        return Killmkill97LifecycleGuard.isAdministrativeRemovalAuthorized(this);
    }

    boolean isWatchdogDimensionCleanupAuthorized() {
        return this.watchdogDimensionCleanupAuthorized;
    }

    Vec3 getTrustedPositionForWatchdog() {
        return this.trustedPositionReady ? this.trustedPosition : this.m_20182_();
    }

    void enforceTrustedPositionFromWatchdog() {
        this.enforceTrustedPosition();
    }

    void removeUnauthorizedDimensionCopy() {
        if (this.m_9236_().f_46443_ || this.m_213877_()) {
            return;
        }

        this.watchdogDimensionCleanupAuthorized = true;
        this.releaseChunkTickets();
        super.m_142687_(Entity.RemovalReason.DISCARDED);
    }

    void restoreFromWatchdog(float restoredHealth, int restoredInvulnerabilityTicks) {
        Killmkill97LifecycleGuard.revokeLegitimateDeath(this);
        this.legitimateDeathAuthorized = false;
        this.healthLedgerReady = true;
        this.validatedHealth = Mth.m_14036_(restoredHealth, 1.0F, VALIDATED_MAX_HEALTH);
        this.forcedInvulnerabilityTicks =
                Mth.m_14045_(restoredInvulnerabilityTicks, 0, FORCED_INVULNERABILITY_TICKS);
        this.reconcileValidatedState();
    }

    void watchdogServerPulse(long serverTick) {
        this.reconcileValidatedState();
        this.ensureWatchdogTarget();
        if (this.forcedInvulnerabilityTicks > 0
                && serverTick != this.lastForcedInvulnerabilityServerTick) {
            this.lastForcedInvulnerabilityServerTick = serverTick;
            this.forcedInvulnerabilityTicks--;
        }
        if (!this.isSummoningRitualActive()
                && serverTick % SELF_HEAL_INTERVAL_TICKS == 0L
                && serverTick != this.lastSelfHealServerTick
                && this.validatedHealth < (double) MAX_HEALTH) {
            this.lastSelfHealServerTick = serverTick;
            this.m_5634_(SELF_HEAL_AMOUNT);
        }
    }

    void watchdogFallbackMovement(long serverTick) {
        this.watchdogFallbackMovementInternal(serverTick);
        this.acceptCurrentPositionAsTrusted();
    }

    private void watchdogFallbackMovementInternal(long serverTick) {
        this.reconcileValidatedState();
        if (this.f_19802_ > 0) {
            this.f_19802_--;
        }
        if (this.f_20916_ > 0) {
            this.f_20916_--;
        }

        this.ensureWatchdogTarget();
        if (this.isSummoningRitualActive()) {
            this.setFlightDeltaMovement(Vec3.f_82478_);
            this.m_21573_().m_26573_();
            return;
        } else if (this.getSpaceSlashPhase() != SPACE_SLASH_PHASE_IDLE) {
            Vec3 center = this.getSpaceSlashCenter();
            this.m_6034_(
                    center.f_82479_,
                    center.f_82480_ - this.m_20206_() * 0.5D,
                    center.f_82481_
            );
            this.setFlightDeltaMovement(Vec3.f_82478_);
            return;
        }
        if (this.primaryAttack == PrimaryAttack.LASER_CHARGE
                || this.primaryAttack == PrimaryAttack.DEATH_RAY_FIRING
                || this.primaryAttack == PrimaryAttack.NUKE_EXPLODING) {
            this.setFlightDeltaMovement(Vec3.f_82478_);
            return;
        }
        if (this.primaryAttack == PrimaryAttack.GREAT_SWORD_SWING) {
            this.setFlightDeltaMovement(Vec3.f_82478_);
            this.m_21573_().m_26573_();
            return;
        } else if (this.primaryAttack == PrimaryAttack.SPACE_SLASH_APPROACH) {
            LivingEntity target = this.m_5448_();
            if (target != null && this.isValidLockedTarget(target)) {
                Vec3 offset = this.getSpaceSlashApproachPosition(target).m_82546_(this.m_20182_());
                Vec3 movement = this.getSpaceSlashApproachMovement(offset);
                this.setFlightDeltaMovement(movement);
                this.m_6478_(MoverType.SELF, movement);
                this.faceMovement(movement);
                this.finishSpaceSlashApproach();
                return;
            }
            this.finishSpaceSlashApproach();
            return;
        } else if (this.primaryAttack == PrimaryAttack.GROUND_SLAM_ASCENT) {
            this.updateGroundSlamPositions();
            Vec3 offset = this.groundSlamHoverPosition.m_82546_(this.m_20182_());
            Vec3 movement = this.getGroundSlamAscentMovement(offset);
            this.setFlightDeltaMovement(movement);
            this.m_6478_(MoverType.SELF, movement);
            this.faceMovement(movement);
            return;
        } else if (this.primaryAttack == PrimaryAttack.GROUND_SLAM_HOVER) {
            this.updateGroundSlamPositions();
            this.m_6034_(
                    this.groundSlamHoverPosition.f_82479_,
                    this.groundSlamHoverPosition.f_82480_,
                    this.groundSlamHoverPosition.f_82481_
            );
            this.setFlightDeltaMovement(Vec3.f_82478_);
            return;
        }
        if (this.primaryAttack == PrimaryAttack.DASH_OUTBOUND) {
            Vec3 movement = this.dashDirection.m_82490_(DASH_SPEED);
            this.setFlightDeltaMovement(movement);
            this.m_6478_(MoverType.SELF, movement);
            this.faceMovement(movement);
            return;
        } else if (this.primaryAttack == PrimaryAttack.BUFFALO_DASH) {
            Vec3 movement = this.dashDirection.m_82490_(DASH_SPEED);
            this.setFlightDeltaMovement(movement);
            this.m_6478_(MoverType.SELF, movement);
            this.faceMovement(movement);
            this.spawnBuffaloAfterimage();
            return;
        } else if (this.primaryAttack == PrimaryAttack.BUFFALO_TELEPORT_WAIT) {
            this.setFlightDeltaMovement(Vec3.f_82478_);
            return;
        } else if (this.primaryAttack == PrimaryAttack.BUFFALO_POST_TELEPORT_WAIT) {
            this.setFlightDeltaMovement(Vec3.f_82478_);
            return;
        } else if (this.primaryAttack == PrimaryAttack.DASH_RETURN) {
            Vec3 movement = this.getDashReturnMovement(this.dashReturnTick + 1);
            this.setFlightDeltaMovement(movement);
            this.m_6478_(MoverType.SELF, movement);
            this.faceMovement(movement);
            return;
        }

        LivingEntity target = this.m_5448_();
        if (target == null) {
            return;
        }

        // 대상 주위를 원형으로 선회한다.
        double orbitAngle = (double) serverTick * ORBIT_ANGULAR_SPEED;
        double wantedX = target.m_20185_() + Math.cos(orbitAngle) * ORBIT_RADIUS;
        double wantedZ = target.m_20189_() + Math.sin(orbitAngle) * ORBIT_RADIUS;
        double targetCenterY = target.m_20186_() + (double) target.m_20206_() * 0.5D;
        double wantedY = targetCenterY - this.m_20206_() * 0.5D;
        if (ORBIT_ABOVE_TARGET) {
            wantedY += ORBIT_HEIGHT_OFFSET + Math.sin(orbitAngle * 2.0D) * 0.75D;
        }

        Vec3 offset = new Vec3(
                wantedX - this.m_20185_(),
                wantedY - this.m_20186_(),
                wantedZ - this.m_20189_()
        );
        if (offset.m_82556_() <= 1.0E-6D) {
            return;
        }

        Vec3 movement = offset.m_82553_() <= ORBIT_SPEED
                ? offset
                : offset.m_82541_().m_82490_(ORBIT_SPEED);
        this.setFlightDeltaMovement(movement);
        this.m_6478_(MoverType.SELF, movement);

        float yaw = (float)(Mth.m_14136_(offset.f_82481_, offset.f_82479_) * 57.2957763671875D) - 90.0F;
        this.m_146922_(yaw);
        this.f_20883_ = yaw;
    }

    private void acceptCurrentPositionAsTrusted() {
        this.trustedPosition = this.m_20182_();
        this.trustedPositionReady = true;
    }

    private void enforceTrustedPosition() {
        if (this.m_9236_().f_46443_
                || this.m_213877_()
                || this.isLegitimateDeathAuthorized()
                || this.isAdministrativeRemovalAuthorized()) {
            return;
        }

        if (!this.trustedPositionReady) {
            this.acceptCurrentPositionAsTrusted();
            return;
        }
        if (this.m_20182_().m_82557_(this.trustedPosition) <= POSITION_WATCHDOG_EPSILON_SQUARED) {
            return;
        }

        this.m_7678_(
                this.trustedPosition.f_82479_,
                this.trustedPosition.f_82480_,
                this.trustedPosition.f_82481_,
                this.m_146908_(),
                this.m_146909_()
        );
        this.setFlightDeltaMovement(Vec3.f_82478_);
        this.m_21573_().m_26573_();
    }

    @Nullable
    @Override
    public Entity m_5489_(ServerLevel destination) {
        // 월드 간 이동을 즉시 거부한다.
        return null;
    }

    @Override
    public boolean m_6072_() {
        return false;
    }

    private void ensureWatchdogTarget() {
        if (this.isSummoningRitualActive()) {
            this.forcedCommandTargetUuid = null;
            this.suspendedMobTargetUuid = null;
            super.m_6710_(null);
            this.clearTargetPositionHistory();
            this.setFlightDeltaMovement(Vec3.f_82478_);
            return;
        }
        LivingEntity target = super.m_5448_();
        if (this.forcedCommandTargetUuid != null) {
            if (!this.isForcedCommandTarget(target)) {
                this.finishForcedCommandTarget();
            }
            return;
        }
        if (target != null && !isValidTarget(target)) {
            super.m_6710_(null);
            target = null;
        }

        // 대상이 없으면 이 개체를 노리는 가장 가까운 몹을 대상으로 삼는다.
        if (target == null && this.m_9236_() instanceof ServerLevel serverLevel) {
            long gameTime = serverLevel.m_46467_();
            if (this.lastAggressorTargetScanGameTime == Long.MIN_VALUE
                    || gameTime - this.lastAggressorTargetScanGameTime >= AGGRESSOR_TARGET_SCAN_INTERVAL) {
                this.lastAggressorTargetScanGameTime = gameTime;
                Mob aggressor = null;
                double nearestDistance = Double.MAX_VALUE;
                for (Mob candidate : serverLevel.m_6443_(
                        Mob.class,
                        this.m_20191_().m_82377_(TARGET_ACQUISITION_RANGE, TARGET_SCAN_VERTICAL_RANGE, TARGET_ACQUISITION_RANGE),
                        mob -> mob.m_5448_() == this && isValidTarget(mob)
                )) {
                    double distance = this.m_20280_(candidate);
                    if (distance < nearestDistance) {
                        aggressor = candidate;
                        nearestDistance = distance;
                    }
                }

                if (aggressor != null) {
                    super.m_6710_(aggressor);
                    target = aggressor;
                }
            }
        }

        if (target == null && this.primaryAttack == PrimaryAttack.NONE) {
            this.setFlightDeltaMovement(Vec3.f_82478_);
        }
    }

    private void reconcileValidatedState() {
        if (!this.healthLedgerReady || this.isLegitimateDeathAuthorized()) {
            return;
        }

        if (this.securityChecksReady) {
            float actualHealth = super.m_21223_();
            if (Float.isFinite(actualHealth) && actualHealth < this.validatedHealth - 0.001F) {
                this.flagSecurityViolation("설계된 피해 상한을 우회한 체력 변경 감지", null);
                return;
            }
        }

        // 물리 상태, 최대 체력 속성과 실제 체력을 원장 기준으로 복원한다.
        this.f_19794_ = true;
        this.m_20242_(true);
        super.m_21557_(false);

        AttributeInstance maxHealthAttribute = this.m_21051_(Attributes.f_22276_);
        if (maxHealthAttribute != null) {
            if (maxHealthAttribute.m_22115_() != VALIDATED_MAX_HEALTH) {
                maxHealthAttribute.m_22100_(VALIDATED_MAX_HEALTH);
            }
            if (!this.m_21023_(MobEffects.f_19616_)
                    && !maxHealthAttribute.m_22122_().isEmpty()) {
                maxHealthAttribute.m_22132_();
            }
        }
        this.validatedHealth = Mth.m_14036_(this.validatedHealth, 0.0F, VALIDATED_MAX_HEALTH);
        this.restoreActualHealthFromLedger();
    }

    private void restoreActualHealthFromLedger() {
        if (!this.healthLedgerReady || this.processingLegitimateDamage) {
            return;
        }

        this.internalHealthChange = true;
        try {
            super.m_21153_(this.validatedHealth);
        } finally {
            this.internalHealthChange = false;
        }
    }

    private void activateForcedInvulnerability() {
        this.forcedInvulnerabilityTicks = FORCED_INVULNERABILITY_TICKS;
        this.f_19802_ = Math.max(this.f_19802_, 20);
        this.f_20917_ = Math.max(this.f_20917_, 10);
        this.f_20916_ = Math.max(this.f_20916_, 10);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.lastForcedInvulnerabilityServerTick = serverLevel.m_7654_().m_129921_();
        }
    }
}
