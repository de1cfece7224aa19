/*
 * Runs the server side of two sword abilities and a staged execution attack, and keeps per-player
 * cooldowns. Casts wait in static maps keyed by level identity and caster UUID, and onServerTick
 * advances them in a fixed order each tick: a charge phase, an active phase that hands freezing to
 * SpaceSlashTimeStop, then clean-up. Each phase change is sent to clients in the dimension through
 * syncTimeStop. Executions snapshot the target's health and base maximum health into a rollback,
 * escalate through four lethal steps through SpaceSlashExecutionPermit, and restore the snapshot
 * whenever the target survives. Players also get a pending rollback that is re-applied for a few
 * ticks afterwards.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.item.SwordOfSpacetimeItem;
import com.welsavex.vskillmkill97.network.ModPayloads;
import com.welsavex.vskillmkill97.network.SpacetimeSwordCooldownPayload;
import com.welsavex.vskillmkill97.network.SpacetimeSwordTimeStopPayload;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModItems;
import com.welsavex.vskillmkill97.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class SpacetimeSwordController {
  /**
   * All durations are in server ticks, at 20 per second in vanilla, so the world stop lasts 220 /
   * 20 = 11 seconds after a 2 second charge.
   */
  public static final int WORLD_TIME_STOP_CHARGE_TICKS = 40;
  public static final int WORLD_TIME_STOP_DURATION_TICKS = 220;
  public static final int SPACE_SLASH_CHARGE_TICKS = 30;
  public static final int SPACE_SLASH_TIME_STOP_TICKS = 60;
  /**
   * The two cooldown tags store an absolute game-time expiry tick rather than a countdown, so
   * cooldowns keep running while the player is offline.
   */
  private static final String WORLD_TIME_STOP_COOLDOWN_EXPIRES_AT_TAG =
      "Vskillmkill97SpacetimeSwordWorldTimeStopCooldownExpiresAt";
  private static final String SPACE_SLASH_COOLDOWN_EXPIRES_AT_TAG =
      "Vskillmkill97SpacetimeSwordSpaceSlashCooldownExpiresAt";
  /**
   * Delay between escalation steps when an ExecutionAttempt is ticked from EXECUTION_ATTEMPTS
   * rather than run inline.
   */
  private static final int EXECUTION_STEP_DELAY_TICKS = 12;
  /**
   * Number of server ticks for which a player's pending rollback is re-applied after it starts
   * being applied.
   */
  private static final int PLAYER_ROLLBACK_REASSERTION_TICKS = 40;
  /**
   * Level keys are compared by identity, and each inner map holds at most one cast per caster
   * UUID, so a second cast by the same player in the same level replaces or is refused, depending
   * on the start method.
   */
  private static final Map<ServerLevel, Map<UUID, WorldTimeStopCast>> WORLD_TIME_STOPS =
      new IdentityHashMap<>();
  private static final Map<ServerLevel, Map<UUID, SpaceSlashCast>> SPACE_SLASH_CASTS =
      new IdentityHashMap<>();
  private static final Map<ServerLevel, Map<UUID, ExecutionAttempt>> EXECUTION_ATTEMPTS =
      new IdentityHashMap<>();
  /**
   * Global across levels, keyed by player UUID, and filled with putIfAbsent, so the first snapshot
   * taken for a player wins until the entry is removed.
   */
  private static final Map<UUID, PlayerRollback> PENDING_PLAYER_ROLLBACKS = new HashMap<>();

  private SpacetimeSwordController() {}

  public static boolean isWorldTimeStopCooldownReady(ServerPlayer player) {
    return getCooldownRemaining(player, WORLD_TIME_STOP_COOLDOWN_EXPIRES_AT_TAG) <= 0;
  }

  public static boolean isSpaceSlashCooldownReady(ServerPlayer player) {
    return getCooldownRemaining(player, SPACE_SLASH_COOLDOWN_EXPIRES_AT_TAG) <= 0;
  }

  public static void startWorldTimeStopCooldown(ServerPlayer player) {
    startCooldown(player, WORLD_TIME_STOP_COOLDOWN_EXPIRES_AT_TAG, SwordOfSpacetimeItem.TIME_STOP_COOLDOWN_TICKS);
  }

  public static void startSpaceSlashCooldown(ServerPlayer player) {
    startCooldown(player, SPACE_SLASH_COOLDOWN_EXPIRES_AT_TAG, SwordOfSpacetimeItem.SPACE_SLASH_COOLDOWN_TICKS);
  }

  /**
   * Adds the duration to the current game time and pushes both remaining cooldowns to the client
   * at once. For example, 1000 + 600 stores 1600.
   */
  private static void startCooldown(ServerPlayer player, String tag, int durationTicks) {
    player.getPersistentData().m_128356_(tag, player.m_9236_().m_46467_() + durationTicks);
    syncSwordCooldowns(player);
  }

  /**
   * Re-sends cooldowns on login because the client has no copy of the persistent data.
   */
  public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) {
      syncSwordCooldowns(player);
    }
  }

  /**
   * A missing tag reads as 0, which always gives a remaining value of 0 or less. An expired
   * non-zero tag is deleted as a side effect. For example, an expiry of 1600 at game time 1540
   * returns 60, and at 1700 it returns 0 and removes the tag. Large gaps are clamped to
   * Integer.MAX_VALUE.
   */
  private static int getCooldownRemaining(ServerPlayer player, String tag) {
    long expiresAt = player.getPersistentData().m_128454_(tag);
    long remaining = expiresAt - player.m_9236_().m_46467_();
    if (remaining <= 0L) {
      if (expiresAt != 0L) player.getPersistentData().m_128473_(tag);
      return 0;
    }
    return (int) Math.min(Integer.MAX_VALUE, remaining);
  }

  private static void syncSwordCooldowns(ServerPlayer player) {
    ModPayloads.sendToPlayer(
        player,
        new SpacetimeSwordCooldownPayload(
            getCooldownRemaining(player, WORLD_TIME_STOP_COOLDOWN_EXPIRES_AT_TAG),
            getCooldownRemaining(player, SPACE_SLASH_COOLDOWN_EXPIRES_AT_TAG)));
  }

  /**
   * Refused when this caster already has a world stop registered in the level, in charge or
   * active, or when SpaceSlashTimeStop reports a world stop already running. Only the charge timer
   * starts here, and the freeze itself begins in tickWorldTimeStops. The sound plays at the
   * caster's mid-height.
   */
  public static boolean startWorldTimeStop(ServerPlayer caster) {
    ServerLevel level = caster.m_284548_();
    if (!WORLD_TIME_STOPS.getOrDefault(level, Map.of()).containsKey(caster.m_20148_())
        && !SpaceSlashTimeStop.isWorldTimeStopActive(level)) {
      WORLD_TIME_STOPS
          .computeIfAbsent(level, ignored -> new HashMap<>())
          .put(
              caster.m_20148_(),
              new WorldTimeStopCast(
                  caster.m_20148_(), caster.m_20182_(), WORLD_TIME_STOP_CHARGE_TICKS));
      level.m_6263_(
          null,
          caster.m_20185_(),
          caster.m_20186_() + caster.m_20206_() * 0.5D,
          caster.m_20189_(),
          ModSounds.TIME_STOP.get(),
          SoundSource.PLAYERS,
          5.0F,
          1.0F);
      return true;
    }
    return false;
  }

  /**
   * The space-slash gate lives in SpaceSlashTimeStop, which this method must pass before
   * registering. The center is fixed at the caster's mid-height for the whole cast. Clients get
   * mode 1, phase 1 with the 30-tick charge length.
   */
  public static boolean startSpaceSlash(ServerPlayer caster) {
    ServerLevel level = caster.m_284548_();
    if (!SpaceSlashTimeStop.tryBeginSpaceSlashCast(level, caster)) return false;
    Vec3 center = caster.m_20182_().m_82520_(0.0D, caster.m_20206_() * 0.5D, 0.0D);
    SPACE_SLASH_CASTS
        .computeIfAbsent(level, ignored -> new HashMap<>())
        .put(
            caster.m_20148_(),
            new SpaceSlashCast(caster.m_20148_(), center, SPACE_SLASH_CHARGE_TICKS));
    syncTimeStop(
        level, 1, 1, caster.m_20148_(), center, SPACE_SLASH_CHARGE_TICKS, true);
    return true;
  }

  /**
   * Rejects the caster, removed or dead targets and Killmkill97Entity, then runs every execution
   * step inside this call through executeImmediately with the execution damage type.
   */
  public static boolean queueSlowExecution(ServerPlayer caster, LivingEntity target) {
    if (target == caster || target.m_213877_() || !target.m_6084_()) return false;
    if (target instanceof Killmkill97Entity) return false;
    executeImmediately(
        caster.m_284548_(), caster, target, ModDamageTypes.SPACETIME_EXECUTION);
    return true;
  }

  /**
   * Only a main-hand Sword of Spacetime counts, and a frozen or stunned attacker falls through to
   * the normal attack.
   */
  public static void onAttackEntity(AttackEntityEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer caster)
        || !(event.getTarget() instanceof LivingEntity target)) return;
    if (!caster.m_21205_().m_150930_(ModItems.SWORD_OF_SPACETIME.get())
        || SpaceSlashTimeStop.isEntityFrozen(caster)
        || GreatSwordStun.isStunned(caster)) return;
    // On success, the attack-strength timer is reset and the event is cancelled, so the execution
    // replaces the vanilla hit.
    if (queueSlowExecution(caster, target)) {
      caster.m_36334_();
      event.setCanceled(true);
    }
  }

  /**
   * Unlike the melee path, this also spares GuardianWitherEntity, matching the filter in
   * resolveSpaceSlash.
   */
  public static void executeSpaceSlashImpact(ServerPlayer caster, LivingEntity target) {
    if (target == caster || target.m_213877_() || !target.m_6084_()) return;
    if (target instanceof Killmkill97Entity || target instanceof GuardianWitherEntity) return;
    executeImmediately(caster.m_284548_(), caster, target, ModDamageTypes.SPACE_SLASH);
  }

  /**
   * True only after the charge completes. A caster still charging counts as inactive.
   */
  public static boolean isWorldTimeStopOwnerActive(ServerLevel level, UUID ownerUuid) {
    WorldTimeStopCast cast = WORLD_TIME_STOPS.getOrDefault(level, Map.of()).get(ownerUuid);
    return cast != null && cast.phase == WorldTimeStopCast.PHASE_ACTIVE;
  }

  public static boolean isSpaceSlashCasterActive(ServerLevel level, UUID ownerUuid) {
    SpaceSlashCast cast = SPACE_SLASH_CASTS.getOrDefault(level, Map.of()).get(ownerUuid);
    return cast != null && cast.phase == SpaceSlashCast.PHASE_ACTIVE;
  }

  public static boolean isAuthorizedExecutionDamage(LivingEntity target, DamageSource source) {
    return SpaceSlashExecutionPermit.authorizeDeath(target, source);
  }

  /**
   * Runs only in the END phase. Pending player rollbacks are applied last, so they re-assert
   * health after the tick's casts and executions have dealt their damage.
   */
  public static void onServerTick(TickEvent.ServerTickEvent event) {
    if (event.phase != TickEvent.Phase.END) return;
    tickWorldTimeStops();
    tickSpaceSlashCasts();
    tickSlowExecutions();
    applyPendingPlayerRollbacks(event);
  }

  /**
   * Iterates a copy of the level keys so that empty level entries can be removed from
   * WORLD_TIME_STOPS inside the loop. A caster who is missing or dead cancels the cast, and only
   * an active cast needs endWorld and a client end message. The charge decrements from 40 and
   * reaches 0 on the 40th tick. The active phase then counts 220 more ticks before ending.
   */
  private static void tickWorldTimeStops() {
    for (ServerLevel level : new ArrayList<>(WORLD_TIME_STOPS.keySet())) {
      Map<UUID, WorldTimeStopCast> casts = WORLD_TIME_STOPS.get(level);
      if (casts == null) continue;
      Iterator<WorldTimeStopCast> iterator = casts.values().iterator();
      while (iterator.hasNext()) {
        WorldTimeStopCast cast = iterator.next();
        ServerPlayer caster = getCaster(level, cast.casterUuid);
        if (caster == null) {
          if (cast.phase == WorldTimeStopCast.PHASE_ACTIVE) {
            SpaceSlashTimeStop.endWorld(level, cast.casterUuid);
            syncTimeStop(level, 0, 0, cast.casterUuid, cast.center, 0, false);
          }
          iterator.remove();
          continue;
        }
        if (--cast.remainingTicks > 0) continue;
        if (cast.phase == WorldTimeStopCast.PHASE_CHARGE) {
          // Active before the stop begins, so the caster counts as its exempt owner while the
          // stop snapshots and freezes the level's entities.
          cast.phase = WorldTimeStopCast.PHASE_ACTIVE;
          // If SpaceSlashTimeStop refuses to begin, the cast is dropped with no client message,
          // since clients were never told it went active.
          if (!SpaceSlashTimeStop.beginWorld(level, caster)) {
            iterator.remove();
            continue;
          }
          cast.remainingTicks = WORLD_TIME_STOP_DURATION_TICKS;
          // The center is refreshed from the caster's position at activation, so a caster who
          // moved while charging is not centered at the old spot.
          cast.center = caster.m_20182_().m_82520_(0.0D, caster.m_20206_() * 0.5D, 0.0D);
          syncTimeStop(
              level, 0, 2, cast.casterUuid, cast.center, WORLD_TIME_STOP_DURATION_TICKS, true);
        } else {
          SpaceSlashTimeStop.endWorld(level, cast.casterUuid);
          syncTimeStop(level, 0, 0, cast.casterUuid, cast.center, 0, false);
          iterator.remove();
        }
      }
      if (casts.isEmpty()) WORLD_TIME_STOPS.remove(level);
    }
  }

  /**
   * The charge counts down from 30 and begins the localized stop at cast.center. In the active
   * phase, a trace is spawned before each decrement when the count is even, so 60 active ticks
   * give traces at 60, 58, …, 2, which is 30 traces. The slash resolves on the tick the count
   * reaches 0. A caster who is missing or dead ends the cast unresolved, without the burst
   * effects.
   */
  private static void tickSpaceSlashCasts() {
    for (ServerLevel level : new ArrayList<>(SPACE_SLASH_CASTS.keySet())) {
      Map<UUID, SpaceSlashCast> casts = SPACE_SLASH_CASTS.get(level);
      if (casts == null) continue;
      Iterator<SpaceSlashCast> iterator = casts.values().iterator();
      while (iterator.hasNext()) {
        SpaceSlashCast cast = iterator.next();
        ServerPlayer caster = getCaster(level, cast.casterUuid);
        if (caster == null) {
          finishSpaceSlash(level, cast, false);
          iterator.remove();
          continue;
        }
        if (cast.phase == SpaceSlashCast.PHASE_CHARGE) {
          if (--cast.remainingTicks > 0) continue;
          SpaceSlashTimeStop.begin(level, caster, cast.center);
          cast.phase = SpaceSlashCast.PHASE_ACTIVE;
          cast.remainingTicks = SPACE_SLASH_TIME_STOP_TICKS;
          syncTimeStop(level, 1, 2, cast.casterUuid, cast.center, SPACE_SLASH_TIME_STOP_TICKS, true);
          continue;
        }
        if (cast.remainingTicks % 2 == 0) spawnStationarySpaceSlashTrace(level, cast);
        if (--cast.remainingTicks > 0) continue;
        resolveSpaceSlash(level, caster, cast.center);
        finishSpaceSlash(level, cast, true);
        iterator.remove();
      }
      if (casts.isEmpty()) SPACE_SLASH_CASTS.remove(level);
    }
  }

  /**
   * The frozen region exists only in the active phase, so end is skipped for a cast still
   * charging. endSpaceSlashCast always runs, to release the gate taken in startSpaceSlash. Only a
   * resolved cast spawns fragments, sound and the particle.
   */
  private static void finishSpaceSlash(
      ServerLevel level, SpaceSlashCast cast, boolean resolved) {
    if (cast.phase == SpaceSlashCast.PHASE_ACTIVE) {
      SpaceSlashTimeStop.end(level, cast.casterUuid);
    }
    SpaceSlashTimeStop.endSpaceSlashCast(level, cast.casterUuid);
    syncTimeStop(level, 1, 0, cast.casterUuid, cast.center, 0, false);
    if (resolved) {
      spawnSpaceFragments(level, cast.center);
      level.m_6263_(
          null,
          cast.center.f_82479_,
          cast.center.f_82480_,
          cast.center.f_82481_,
          SoundEvents.f_215771_,
          SoundSource.PLAYERS,
          4.0F,
          0.55F);
      level.m_8767_(
          ParticleTypes.f_123747_,
          cast.center.f_82479_,
          cast.center.f_82480_,
          cast.center.f_82481_,
          1,
          0.0D,
          0.0D,
          0.0D,
          0.0D);
    }
  }

  /**
   * Hits every living entity in the 16-block cube around the center except the caster,
   * Killmkill97Entity, GuardianWitherEntity and removed entities. Each is executed inline with the
   * space-slash damage type.
   */
  private static void resolveSpaceSlash(ServerLevel level, ServerPlayer caster, Vec3 center) {
    AABB area = spaceSlashArea(center);
    for (LivingEntity target :
        level.m_6443_(
            LivingEntity.class,
            area,
            candidate ->
                candidate != caster
                    && !(candidate instanceof Killmkill97Entity)
                    && !(candidate instanceof GuardianWitherEntity)
                    && !candidate.m_213877_())) {
      executeImmediately(level, caster, target, ModDamageTypes.SPACE_SLASH);
    }
  }

  /**
   * A caster who is gone or dead, or a target that is gone or dead, ends the attempt, and only
   * base maximum health is restored. The post-decrement wait means a delay of 12 runs the step on
   * the 13th tick: 12…1 continue, then 0 fails the test. A step returning true removes the
   * attempt. Otherwise runExecutionStep has re-armed the delay.
   */
  private static void tickSlowExecutions() {
    for (ServerLevel level : new ArrayList<>(EXECUTION_ATTEMPTS.keySet())) {
      Map<UUID, ExecutionAttempt> attempts = EXECUTION_ATTEMPTS.get(level);
      if (attempts == null) continue;
      Iterator<ExecutionAttempt> iterator = attempts.values().iterator();
      while (iterator.hasNext()) {
        ExecutionAttempt attempt = iterator.next();
        ServerPlayer caster = getCaster(level, attempt.casterUuid);
        LivingEntity target = getTarget(level, attempt.targetUuid);
        if (caster == null || target == null || !target.m_6084_()) {
          restoreMaximumHealthAfterDeath(target, attempt.rollback);
          iterator.remove();
          continue;
        }
        if (attempt.remainingTicks-- > 0) continue;
        if (runExecutionStep(level, caster, target, attempt, ModDamageTypes.SPACE_SLASH)) {
          iterator.remove();
        }
      }
      if (attempts.isEmpty()) EXECUTION_ATTEMPTS.remove(level);
    }
  }

  /**
   * Returns true when the attempt is finished, whether the target fell, a shield absorbed it or
   * all four steps ran. On the first step, a raised shield is broken instead, and that ends the
   * whole attempt with the target untouched. Each rejected lethal action restores the rollback at
   * once, so a refused kill leaves no zeroed health or maximum health behind.
   */
  private static boolean runExecutionStep(
      ServerLevel level,
      ServerPlayer caster,
      LivingEntity target,
      ExecutionAttempt attempt,
      ResourceKey<DamageType> damageType) {
    target.m_6598_(caster);
    if (attempt.step == 0 && tryBreakShield(level, target)) return true;
    DamageSource source = createExecutionDamageSource(target, caster, damageType);

    // Each step escalates: huge damage, kill command, forced death, then zeroed maximum health.
    switch (attempt.step++) {
      case 0 -> {
        boolean accepted =
            runAsAuthorizedCaster(caster, target, source, () -> target.m_6469_(source, 2.14748365E9F));
        if (!accepted && !target.m_213877_() && target.m_21224_()) {
          restoreRollbackNow(target, attempt.rollback);
        }
      }
      // Runs the kill command as the target itself at permission level 4 with output suppressed,
      // so the command kills the target. Command failures are swallowed so the later checks still
      // run.
      case 1 -> {
        try {
          level
              .m_7654_()
              .m_129892_()
              .m_230957_(
                  target.m_20203_().m_81325_(4).m_81324_(), "kill");
        } catch (RuntimeException ignored) {
        }
        // The extra forced death on this step happens only when the Avaritia infinity source was
        // chosen. Otherwise the same forced death waits for step 2.
        if (isStillStanding(target) && AvaritiaCompatibility.isInfinitySource(source)) {
          target.m_21153_(0.0F);
          boolean accepted =
              runAsAuthorizedCaster(caster, target, source, () -> target.m_6667_(source));
          if (!accepted && !target.m_213877_()) restoreRollbackNow(target, attempt.rollback);
        }
      }
      case 2 -> {
        target.m_21153_(0.0F);
        boolean accepted = runAsAuthorizedCaster(caster, target, source, () -> target.m_6667_(source));
        if (!accepted && !target.m_213877_()) restoreRollbackNow(target, attempt.rollback);
      }
      // This is the last lethal step. It zeroes the base maximum health, which both exit branches
      // below then restore.
      case 3 -> forceHealthToZero(target, source, caster, attempt.rollback);
      // Reached only if a caller runs a fifth step. It restores the snapshot and reports the
      // attempt finished.
      default -> {
        restoreRollbackNow(target, attempt.rollback);
        return true;
      }
    }

    // The target fell or was removed. A target that is not removed and not dying gets its full
    // snapshot back. Base maximum health is always restored, and the player's pending rollback is
    // dropped so it cannot raise a dead player.
    if (!isStillStanding(target)) {
      if (!target.m_213877_() && !target.m_21224_()) restoreRollbackNow(target, attempt.rollback);
      restoreMaximumHealthAfterDeath(target, attempt.rollback);
      return true;
    }
    // Four steps ran and the target still stands, so its pre-execution health and maximum health
    // come back.
    if (attempt.step >= 4) {
      restoreRollbackNow(target, attempt.rollback);
      return true;
    }
    attempt.remainingTicks = EXECUTION_STEP_DELAY_TICKS;
    return false;
  }

  /**
   * Runs the steps in the same tick with no delay, stopping when the target falls, a step reports
   * finished, or the step count reaches 4. The loop check and the step >= 4 branch in
   * runExecutionStep both cap the run at four steps.
   */
  private static void executeImmediately(
      ServerLevel level,
      ServerPlayer caster,
      LivingEntity target,
      ResourceKey<DamageType> damageType) {
    ExecutionAttempt attempt = ExecutionAttempt.capture(caster, target, 0);
    while (isStillStanding(target) && attempt.step < 4) {
      if (runExecutionStep(level, caster, target, attempt, damageType)) return;
      attempt.remainingTicks = 0;
    }
  }

  /**
   * Prefers the Avaritia infinity source whenever compatibility returns one, and otherwise builds
   * the mod's own typed source with the caster as both direct and causing entity.
   */
  private static DamageSource createExecutionDamageSource(
      LivingEntity target, ServerPlayer caster, ResourceKey<DamageType> damageType) {
    DamageSource infinitySource = AvaritiaCompatibility.createInfinitySource(target, caster);
    return infinitySource != null
        ? infinitySource
        : ModDamageTypes.source(target, damageType, caster, caster);
  }

  /**
   * The attribute change and the forced death are in separate try blocks, so a failure in one
   * still lets the other run. The death is attempted only when health actually reads 0 after being
   * zeroed, and a rejected death restores the snapshot.
   */
  private static void forceHealthToZero(
      LivingEntity target, DamageSource source, ServerPlayer caster, HealthRollback rollback) {
    try {
      var maximumHealth = target.m_21051_(Attributes.f_22276_);
      if (maximumHealth != null) maximumHealth.m_22100_(0.0D);
    } catch (RuntimeException ignored) {
    }
    try {
      target.m_21153_(0.0F);
      if (!target.m_213877_() && target.m_21223_() <= 0.0F) {
        boolean accepted =
            runAsAuthorizedCaster(caster, target, source, () -> target.m_6667_(source));
        if (!accepted && !target.m_213877_()) restoreRollbackNow(target, rollback);
      }
    } catch (RuntimeException ignored) {
    }
  }

  private static boolean runAsAuthorizedCaster(
      ServerPlayer caster, LivingEntity target, DamageSource source, Runnable action) {
    return SpaceSlashExecutionPermit.run(target, caster, source, action);
  }

  /**
   * Both the item in use and the item in the using hand must support shield blocking. Damage of
   * max damage plus one, and at least 1, breaks the shield and broadcasts the break for the
   * matching slot. If the stack is still not empty afterwards, the slot is cleared outright. Item
   * use is then stopped and feedback is sent.
   */
  private static boolean tryBreakShield(ServerLevel level, LivingEntity target) {
    if (target.m_21211_().m_41619_()
        || !target.m_21211_().canPerformAction(ToolActions.SHIELD_BLOCK)) return false;
    InteractionHand hand = target.m_7655_();
    ItemStack shield = target.m_21120_(hand);
    if (shield.m_41619_() || !shield.canPerformAction(ToolActions.SHIELD_BLOCK)) return false;
    EquipmentSlot slot =
        hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    shield.m_41622_(Math.max(1, shield.m_41776_() + 1), target, living -> living.m_21166_(slot));
    if (!shield.m_41619_()) target.m_8061_(slot, ItemStack.f_41583_);
    target.m_5810_();
    level.m_7605_(target, (byte) 30);
    level.m_8767_(
        ParticleTypes.f_123797_,
        target.m_20185_(),
        target.m_20186_() + target.m_20206_() * 0.5D,
        target.m_20189_(),
        32,
        target.m_20205_() * 0.5D,
        target.m_20206_() * 0.35D,
        target.m_20205_() * 0.5D,
        0.25D);
    return true;
  }

  /**
   * Each trace picks a random horizontal heading with a vertical component scaled by 0.65 before
   * normalizing, and a start up to 7.5 blocks from the center on each axis. Length is 5 to 14
   * blocks. Lifetime is the remaining active ticks, at least 1, so the traces all expire around
   * the moment the slash resolves.
   */
  private static void spawnStationarySpaceSlashTrace(ServerLevel level, SpaceSlashCast cast) {
    double angle = level.m_213780_().m_188500_() * Math.PI * 2.0D;
    double rise = level.m_213780_().m_188500_() * 2.0D - 1.0D;
    Vec3 direction = new Vec3(Math.cos(angle), rise * 0.65D, Math.sin(angle)).m_82541_();
    Vec3 start =
        cast.center.m_82520_(
            (level.m_213780_().m_188500_() * 2.0D - 1.0D) * 7.5D,
            (level.m_213780_().m_188500_() * 2.0D - 1.0D) * 7.5D,
            (level.m_213780_().m_188500_() * 2.0D - 1.0D) * 7.5D);
    LaserBeamEntity.spawnSpaceSlashTrace(
        level,
        start,
        direction,
        5.0D + level.m_213780_().m_188500_() * 9.0D,
        Math.max(1, cast.remainingTicks),
        SPACE_SLASH_CHARGE_TICKS);
  }

  /**
   * Spawns 128 falling fragments spread ±8 blocks horizontally and from 2.8 below to 8.4 above the
   * center, from (0..1 × 1.4 − 0.35) × 8. Each drifts ±0.08 sideways and falls at 0.08 to 0.36 per
   * tick, with a scale of 0.25 to 1, a random yaw, and a lifetime of 35 to 65 ticks.
   */
  private static void spawnSpaceFragments(ServerLevel level, Vec3 center) {
    for (int index = 0; index < 128; index++) {
      Vec3 position =
          center.m_82520_(
              (level.m_213780_().m_188500_() * 2.0D - 1.0D) * 8.0D,
              (level.m_213780_().m_188500_() * 1.4D - 0.35D) * 8.0D,
              (level.m_213780_().m_188500_() * 2.0D - 1.0D) * 8.0D);
      SpaceFragmentEntity.spawn(
          level,
          position,
          new Vec3(
              (level.m_213780_().m_188500_() - 0.5D) * 0.16D,
              -0.08D - level.m_213780_().m_188500_() * 0.28D,
              (level.m_213780_().m_188500_() - 0.5D) * 0.16D),
          0.25F + level.m_213780_().m_188501_() * 0.75F,
          level.m_213780_().m_188501_() * 360.0F,
          35 + level.m_213780_().m_188503_(31));
    }
  }

  /**
   * Mode 0 is sent for world stops and mode 1 for space slashes. Phase 1 marks charging, 2 active
   * and 0 ended, and ended messages carry duration 0 with active false. The message goes to every
   * player in the level's dimension.
   */
  private static void syncTimeStop(
      ServerLevel level,
      int mode,
      int phase,
      UUID casterUuid,
      Vec3 center,
      int durationTicks,
      boolean active) {
    ModPayloads.sendToDimension(
        level,
        new SpacetimeSwordTimeStopPayload(
            mode,
            phase,
            active,
            casterUuid,
            center.f_82479_,
            center.f_82480_,
            center.f_82481_,
            durationTicks));
  }

  /**
   * A cube 16 blocks on a side centered on the slash, also used as the query box in
   * resolveSpaceSlash.
   */
  private static AABB spaceSlashArea(Vec3 center) {
    double half = 8.0D;
    return new AABB(
        center.f_82479_ - half, center.f_82480_ - half, center.f_82481_ - half,
        center.f_82479_ + half, center.f_82480_ + half, center.f_82481_ + half);
  }

  /**
   * Returns null for a missing entity, a non-player or a dead player, which the tick loops treat
   * as cancelling the cast or attempt.
   */
  @Nullable
  private static ServerPlayer getCaster(ServerLevel level, UUID uuid) {
    Entity entity = level.m_8791_(uuid);
    return entity instanceof ServerPlayer player && player.m_6084_() ? player : null;
  }

  /**
   * A dead but not yet removed entity is still returned, so callers must check aliveness
   * separately, as tickSlowExecutions does.
   */
  @Nullable
  private static LivingEntity getTarget(ServerLevel level, UUID uuid) {
    Entity entity = level.m_8791_(uuid);
    return entity instanceof LivingEntity livingEntity && !livingEntity.m_213877_()
        ? livingEntity
        : null;
  }

  private static boolean isStillStanding(@Nullable LivingEntity target) {
    return target != null && !target.m_213877_() && target.m_6084_();
  }

  /**
   * Maximum health is restored first so the health clamp uses the restored limit. For example, a
   * snapshot of 18 health with base 20 after step 3 zeroed the base gives a base of 20, then
   * health min(18, 20) = 18. Players also get their hurt, death and invulnerability timers back
   * when the rollback carries them.
   */
  private static void restoreRollbackNow(LivingEntity target, HealthRollback rollback) {
    var maximumHealth = target.m_21051_(Attributes.f_22276_);
    if (maximumHealth != null && maximumHealth.m_22115_() != rollback.maximumHealthBase) {
      maximumHealth.m_22100_(rollback.maximumHealthBase);
    }
    target.m_21153_(Math.min(rollback.health, target.m_21233_()));
    if (target instanceof ServerPlayer player && rollback instanceof PlayerRollback playerRollback) {
      player.f_20916_ = playerRollback.hurtTime;
      player.f_20919_ = playerRollback.deathTime;
      player.f_19802_ = playerRollback.invulnerableTime;
    }
  }

  /**
   * Restores only base maximum health, leaving a dead target dead, and stops any pending
   * re-assertion for that player.
   */
  private static void restoreMaximumHealthAfterDeath(
      @Nullable LivingEntity target, HealthRollback rollback) {
    if (target == null) return;
    var maximumHealth = target.m_21051_(Attributes.f_22276_);
    if (maximumHealth != null && maximumHealth.m_22115_() != rollback.maximumHealthBase) {
      maximumHealth.m_22100_(rollback.maximumHealthBase);
    }
    if (target instanceof ServerPlayer player) {
      PENDING_PLAYER_ROLLBACKS.remove(player.m_20148_());
    }
  }

  /**
   * Looks players up by UUID across the server. Absent, dead or dying players are skipped without
   * spending a tick of their countdown. A live player has the snapshot re-applied each tick: a
   * count of 40 re-applies on 40 ticks, then the entry is removed.
   */
  private static void applyPendingPlayerRollbacks(TickEvent.ServerTickEvent event) {
    Iterator<Map.Entry<UUID, PlayerRollback>> iterator =
        PENDING_PLAYER_ROLLBACKS.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<UUID, PlayerRollback> entry = iterator.next();
      ServerPlayer player = event.getServer().m_6846_().m_11259_(entry.getKey());
      if (player == null || player.m_213877_() || !player.m_6084_() || player.m_21224_()) continue;
      restoreRollbackNow(player, entry.getValue());
      if (--entry.getValue().remainingReassertionTicks <= 0) iterator.remove();
    }
  }

  /**
   * The center is mutable because activation moves it to the caster's current position. The phase
   * starts as charge and only moves forward.
   */
  private static final class WorldTimeStopCast {
    private static final int PHASE_CHARGE = 0;
    private static final int PHASE_ACTIVE = 1;

    private final UUID casterUuid;
    private Vec3 center;
    private int remainingTicks;
    private int phase = PHASE_CHARGE;

    private WorldTimeStopCast(UUID casterUuid, Vec3 center, int remainingTicks) {
      this.casterUuid = casterUuid;
      this.center = center;
      this.remainingTicks = remainingTicks;
    }
  }

  /**
   * The center is final because the frozen region and the resolve area stay where the cast began.
   */
  private static final class SpaceSlashCast {
    private static final int PHASE_CHARGE = 0;
    private static final int PHASE_ACTIVE = 1;

    private final UUID casterUuid;
    private final Vec3 center;
    private int remainingTicks;
    private int phase = PHASE_CHARGE;

    private SpaceSlashCast(UUID casterUuid, Vec3 center, int remainingTicks) {
      this.casterUuid = casterUuid;
      this.center = center;
      this.remainingTicks = remainingTicks;
    }
  }

  /**
   * The step counts lethal escalations already run, and the index advances before each step body
   * executes. remainingTicks is the wait before the next step when queued.
   */
  private static final class ExecutionAttempt {
    private final UUID casterUuid;
    private final UUID targetUuid;
    private final HealthRollback rollback;
    private int remainingTicks;
    private int step;

    private ExecutionAttempt(
        UUID casterUuid, UUID targetUuid, HealthRollback rollback, int remainingTicks) {
      this.casterUuid = casterUuid;
      this.targetUuid = targetUuid;
      this.rollback = rollback;
      this.remainingTicks = remainingTicks;
    }

    /**
     * The snapshot uses the attribute's base value when the attribute exists and the current
     * maximum health otherwise. A living player also gets a pending rollback carrying its timers,
     * which is not overwritten if one is already waiting.
     */
    private static ExecutionAttempt capture(
        ServerPlayer caster, LivingEntity target, int delayTicks) {
      var maximumHealth = target.m_21051_(Attributes.f_22276_);
      HealthRollback rollback =
          new HealthRollback(
              target.m_21223_(),
              maximumHealth == null ? target.m_21233_() : maximumHealth.m_22115_());
      if (target instanceof ServerPlayer player && player.m_6084_()) {
        PENDING_PLAYER_ROLLBACKS.putIfAbsent(
            player.m_20148_(),
            new PlayerRollback(
                rollback.health,
                rollback.maximumHealthBase,
                player.f_20916_,
                player.f_20919_,
                player.f_19802_,
                PLAYER_ROLLBACK_REASSERTION_TICKS));
      }
      return new ExecutionAttempt(caster.m_20148_(), target.m_20148_(), rollback, delayTicks);
    }
  }

  /**
   * Holds the values to restore if an execution step is rejected or the target survives all steps.
   */
  private static class HealthRollback {
    private final float health;
    private final double maximumHealthBase;

    private HealthRollback(float health, double maximumHealthBase) {
      this.health = health;
      this.maximumHealthBase = maximumHealthBase;
    }
  }

  /**
   * Adds the player damage timers and the countdown that applyPendingPlayerRollbacks decrements.
   */
  private static final class PlayerRollback extends HealthRollback {
    private final int hurtTime;
    private final int deathTime;
    private final int invulnerableTime;
    private int remainingReassertionTicks;

    private PlayerRollback(
        float health,
        double maximumHealthBase,
        int hurtTime,
        int deathTime,
        int invulnerableTime,
        int remainingReassertionTicks) {
      super(health, maximumHealthBase);
      this.hurtTime = hurtTime;
      this.deathTime = deathTime;
      this.invulnerableTime = invulnerableTime;
      this.remainingReassertionTicks = remainingReassertionTicks;
    }
  }
}
