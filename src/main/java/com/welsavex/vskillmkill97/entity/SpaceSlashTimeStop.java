/*
 * Freezes time on the server in two ways: per-caster cube regions around a point, and one
 * whole-level stop per ServerLevel. Each tick START pins every frozen entity to its snapshot with
 * zero velocity. Each tick END puts the snapshot back, and also puts back each region's captured
 * blocks. The many event handlers cancel attacks, interactions, item use, hand swaps and block
 * changes by or on frozen entities. On the client no maps are kept: freezing is decided from
 * SpacetimeSwordTimeStopClientState and from nearby Killmkill97Entity instances, and client-side
 * region markers carry only an area.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.network.SpacetimeSwordTimeStopClientState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingSwapItemsEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public final class SpaceSlashTimeStop {
	/**
	 * Passed as the flags argument of m_6933_ when FrozenRegion.restore writes a captured block
	 * state back.
	 */
	private static final int BLOCK_UPDATE_FLAGS = 50;
	/**
	 * Keyed by level identity. The inner map holds one region per caster UUID, so a caster has at
	 * most one region per level. An inner map is removed once it becomes empty.
	 */
	private static final Map<ServerLevel, Map<UUID, FrozenRegion>> SERVER_REGIONS = new IdentityHashMap<>();
	/**
	 * At most one whole-level stop per level. beginWorld refuses a second owner while one is
	 * stored.
	 */
	private static final Map<ServerLevel, GlobalTimeStop> SERVER_GLOBAL_STOPS = new IdentityHashMap<>();
	/**
	 * The one caster allowed to run a space-slash cast in each level. A stored UUID whose owner is
	 * no longer active counts as free and may be overwritten.
	 */
	private static final Map<ServerLevel, UUID> SERVER_SPACE_SLASH_CASTERS = new IdentityHashMap<>();

	private SpaceSlashTimeStop() {
	}

	/**
	 * Claims the level's cast slot. It fails only when another caster holds it and
	 * isSpaceSlashCastOwnerActive still confirms that caster. Re-claiming by the same caster
	 * succeeds.
	 */
	public static boolean tryBeginSpaceSlashCast(ServerLevel level, Entity caster) {
		UUID activeCaster = SERVER_SPACE_SLASH_CASTERS.get(level);
		if (activeCaster != null && !activeCaster.equals(caster.m_20148_()) && isSpaceSlashCastOwnerActive(level, activeCaster)) {
			return false;
		}
		SERVER_SPACE_SLASH_CASTERS.put(level, caster.m_20148_());
		return true;
	}

	/**
	 * Read-only twin of tryBeginSpaceSlashCast with the same three-way test; it never writes the
	 * slot.
	 */
	public static boolean canBeginSpaceSlashCast(ServerLevel level, Entity caster) {
		UUID activeCaster = SERVER_SPACE_SLASH_CASTERS.get(level);
		return activeCaster == null || activeCaster.equals(caster.m_20148_()) || !isSpaceSlashCastOwnerActive(level, activeCaster);
	}

	public static void endSpaceSlashCast(ServerLevel level, Entity caster) {
		endSpaceSlashCast(level, caster.m_20148_());
	}

	/**
	 * Clears the slot only if this UUID holds it, so a stale end call from an older caster cannot
	 * release a newer caster's claim.
	 */
	public static void endSpaceSlashCast(ServerLevel level, UUID casterUuid) {
		UUID activeCaster = SERVER_SPACE_SLASH_CASTERS.get(level);
		if (activeCaster != null && activeCaster.equals(casterUuid)) {
			SERVER_SPACE_SLASH_CASTERS.remove(level);
		}
	}

	/**
	 * Snapshots an 8-block-radius cube around center and freezes its entities at once, replacing
	 * any region the same caster already had.
	 */
	public static void begin(ServerLevel level, Entity caster, Vec3 center) {
		// Ending first restores the old region's blocks and entities before the new capture, so
		// the new snapshot records real states, not ones left over from the earlier freeze.
		end(level, caster);
		FrozenRegion region = FrozenRegion.capture(level, caster.m_20148_(), center);
		region.freezeEntities(level);
		SERVER_REGIONS.computeIfAbsent(level, ignored -> new HashMap<>()).put(caster.m_20148_(), region);
	}

	public static void end(ServerLevel level, Entity caster) {
		end(level, caster.m_20148_());
	}

	/**
	 * Restores the region before dropping it. Without the restore, its blocks and pinned entities
	 * would keep the frozen snapshot.
	 */
	public static void end(ServerLevel level, UUID casterUuid) {
		Map<UUID, FrozenRegion> regions = SERVER_REGIONS.get(level);
		if (regions == null)
			return;
		FrozenRegion region = regions.remove(casterUuid);
		if (region != null)
			region.restore(level);
		if (regions.isEmpty())
			SERVER_REGIONS.remove(level);
	}

	/**
	 * Returns false while a different owner holds the stop. For the same owner, the old stop is
	 * replaced, and the current dayTime and entity states become the new snapshot.
	 */
	public static boolean beginWorld(ServerLevel level, Entity caster) {
		GlobalTimeStop active = SERVER_GLOBAL_STOPS.get(level);
		if (active != null && !active.ownerUuid.equals(caster.m_20148_())) {
			return false;
		}

		// Restoring before the new GlobalTimeStop captures means entities are snapshotted with
		// their saved velocity, not with the zero velocity applied while frozen.
		if (active != null)
			active.restore(level);
		GlobalTimeStop stop = new GlobalTimeStop(caster.m_20148_(), level.m_46468_());
		stop.freezeEntities(level);
		SERVER_GLOBAL_STOPS.put(level, stop);
		return true;
	}

	public static void endWorld(ServerLevel level, Entity caster) {
		endWorld(level, caster.m_20148_());
	}

	public static void endWorld(ServerLevel level, UUID casterUuid) {
		GlobalTimeStop stop = SERVER_GLOBAL_STOPS.get(level);
		if (stop != null && stop.ownerUuid.equals(casterUuid)) {
			stop.restore(level);
			SERVER_GLOBAL_STOPS.remove(level);
		}
	}

	/**
	 * Server-only check: a stored stop counts only while its owner is still confirmed active, so a
	 * stop whose owner vanished reads as inactive even before the next tick removes it.
	 */
	public static boolean isWorldTimeStopActive(Level level) {
		if (level instanceof ServerLevel serverLevel) {
			GlobalTimeStop stop = SERVER_GLOBAL_STOPS.get(serverLevel);
			if (stop == null)
				return false;
			return isWorldTimeStopOwnerActive(serverLevel, stop.ownerUuid);
		}
		return false;
	}

	private static boolean isWorldTimeStopActive(LevelAccessor level) {
		return level instanceof Level concreteLevel && isWorldTimeStopActive(concreteLevel);
	}

	/**
	 * Client-only lookup of any Killmkill97Entity with an active world stop within 256 blocks of
	 * the entity's bounding box; on the server it returns null.
	 */
	@Nullable
	public static Killmkill97Entity findClientWorldTimeStopOwner(Entity entity) {
		if (!entity.m_9236_().f_46443_) {
			return null;
		}

		return entity.m_9236_().m_6443_(
				Killmkill97Entity.class,
				entity.m_20191_().m_82400_(256.0D),
				Killmkill97Entity::isWorldTimeStopActive)
				.stream()
				.findFirst()
				.orElse(null);
	}

	/**
	 * Cancels the living tick of frozen entities. A world-stop freeze is checked first and wins
	 * over region exemptions. On the server the entity is also re-pinned, captured on first sight;
	 * the client only cancels.
	 */
	public static void onEntityTickPre(LivingEvent.LivingTickEvent event) {
		Entity entity = event.getEntity();
		if (entity.m_213877_())
			return;
		if (isWorldTimeStopFrozen(entity)) {
			if (entity.m_9236_() instanceof ServerLevel level) {
				GlobalTimeStop stop = SERVER_GLOBAL_STOPS.get(level);
				if (stop != null)
					stop.freezeEntity(entity);
			}
			event.setCanceled(true);
			return;
		}
		// These types are never held by a region, matching the exclusions in
		// FrozenRegion.shouldFreeze.
		if (entity instanceof Killmkill97Entity
				|| entity instanceof LaserBeamEntity laser && laser.isSpaceSlashTrace()
				|| entity instanceof HeavenfallBeamEntity
				|| entity instanceof SpaceFragmentEntity) {
			return;
		}
		FrozenRegion region = findFrozenRegion(entity);
		if (region == null)
			return;
		if (entity.m_9236_() instanceof ServerLevel) {
			region.freezeEntity(entity);
		}
		event.setCanceled(true);
	}

	/**
	 * At tick START the world stop is dropped if its owner stopped being active. Otherwise dayTime
	 * is written back and every non-exempt entity is pinned. Then every region pins its entities.
	 * Regions are not expired here; that waits for onLevelTickPost.
	 */
	public static void onLevelTickPre(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.START || !(event.level instanceof ServerLevel level))
			return;
		GlobalTimeStop globalStop = SERVER_GLOBAL_STOPS.get(level);
		if (globalStop != null) {
			if (isWorldTimeStopOwnerActive(level, globalStop.ownerUuid)) {
				level.m_8615_(globalStop.dayTime);
				globalStop.freezeEntities(level);
			} else {
				globalStop.restore(level);
				SERVER_GLOBAL_STOPS.remove(level);
			}
		}
		Map<UUID, FrozenRegion> regions = SERVER_REGIONS.get(level);
		if (regions == null)
			return;
		// freezeEntities also captures entities that walked into the area since the last tick.
		for (FrozenRegion region : regions.values()) {
			region.freezeEntities(level);
		}
	}

	/**
	 * At tick END every stop and region restores its snapshot, so mobs get their saved AI flag and
	 * entities get their saved velocity back between ticks. Only stops and regions whose owner is
	 * no longer active are then removed. Live ones re-freeze at the next START.
	 */
	public static void onLevelTickPost(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.level instanceof ServerLevel level)) {
			return;
		}
		GlobalTimeStop globalStop = SERVER_GLOBAL_STOPS.get(level);
		if (globalStop != null) {
			if (isWorldTimeStopOwnerActive(level, globalStop.ownerUuid)) {
				level.m_8615_(globalStop.dayTime);
				// The restore runs even for a live stop, so the pin/restore pair brackets each
				// tick.
				globalStop.restore(level);
			} else {
				globalStop.restore(level);
				SERVER_GLOBAL_STOPS.remove(level);
			}
		}
		Map<UUID, FrozenRegion> regions = SERVER_REGIONS.get(level);
		if (regions == null) {
			return;
		}

		// Expired keys are gathered first and removed after the loop, since removing while
		// iterating entrySet would throw ConcurrentModificationException.
		List<UUID> expired = new ArrayList<>();
		for (Map.Entry<UUID, FrozenRegion> entry : regions.entrySet()) {
			if (!isSpaceSlashCastOwnerActive(level, entry.getKey())) {
				entry.getValue().restore(level);
				expired.add(entry.getKey());
			} else {
				// Live regions are restored too, so any block broken or placed during the tick
				// returns to its captured state.
				entry.getValue().restore(level);
			}
		}
		expired.forEach(regions::remove);
		if (regions.isEmpty()) {
			SERVER_REGIONS.remove(level);
		}
	}

	/**
	 * Stops a frozen projectile from hitting anything, and does so only when the event type allows
	 * cancelling.
	 */
	public static void onProjectileImpact(ProjectileImpactEvent event) {
		if (!isEntityFrozen(event.getProjectile()))
			return;
		if (!event.isCancelable())
			return;
		event.setCanceled(true);
	}

	/**
	 * Cancels damage whose direct or causing entity is frozen. A frozen victim is still hit by
	 * active entities; only damage with neither entity is cancelled for it.
	 */
	public static void onFrozenAttack(LivingAttackEvent event) {
		DamageSource source = event.getSource();
		Entity directEntity = source.m_7640_();
		Entity causingEntity = source.m_7639_();
		if ((directEntity != null && isEntityFrozen(directEntity)) || (causingEntity != null && isEntityFrozen(causingEntity))) {
			event.setCanceled(true);
			return;
		}
		if (!isEntityFrozen(event.getEntity()))
			return;
		if (directEntity == null && causingEntity == null) {
			event.setCanceled(true);
		}
	}

	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		if (isBlockChangeFrozen(event.getLevel(), event.getPos(), event.getPlayer())) {
			event.setCanceled(true);
		}
	}

	public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
		if (isBlockChangeFrozen(event.getLevel(), event.getPos(), event.getEntity())) {
			event.setCanceled(true);
		}
	}

	public static void onAttackEntity(AttackEntityEvent event) {
		if (!isEntityFrozen(event.getEntity()))
			return;
		event.setCanceled(true);
	}

	public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
		blockPlayerInteract(event);
	}

	public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
		blockPlayerInteract(event);
	}

	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		blockPlayerInteract(event);
	}

	public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
		blockPlayerInteract(event);
	}

	public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
		blockPlayerInteract(event);
	}

	/**
	 * LeftClickBlock gets no cancellation result; it is only cancelled. The other four event kinds
	 * report FAIL as their result.
	 */
	private static void blockPlayerInteract(PlayerInteractEvent event) {
		if (!isEntityFrozen(event.getEntity()))
			return;
		if (event instanceof PlayerInteractEvent.EntityInteractSpecific interact) {
			interact.setCancellationResult(InteractionResult.FAIL);
		} else if (event instanceof PlayerInteractEvent.EntityInteract interact) {
			interact.setCancellationResult(InteractionResult.FAIL);
		} else if (event instanceof PlayerInteractEvent.RightClickBlock interact) {
			interact.setCancellationResult(InteractionResult.FAIL);
		} else if (event instanceof PlayerInteractEvent.RightClickItem interact) {
			interact.setCancellationResult(InteractionResult.FAIL);
		}
		if (event.isCancelable())
			event.setCanceled(true);
	}

	public static void onUseItem(LivingEntityUseItemEvent event) {
		if (!isEntityFrozen(event.getEntity()))
			return;
		if (event.isCancelable())
			event.setCanceled(true);
	}

	public static void onSwapHands(LivingSwapItemsEvent.Hands event) {
		if (isEntityFrozen(event.getEntity())) {
			event.setCanceled(true);
		}
	}

	/**
	 * Returns the hand that held a shield-blocking item when the entity was captured, or null if
	 * it is outside every region. Client markers hold no entities, so on the client this is always
	 * null.
	 */
	@Nullable
	public static InteractionHand getFrozenShieldHand(LivingEntity entity) {
		FrozenRegion region = findFrozenRegion(entity);
		return region == null ? null : region.getFrozenShieldHand(entity);
	}

	/**
	 * Same rules as onEntityTickPre, without side effects: a world-stop freeze first, then the
	 * region exemptions, then a region overlap.
	 */
	public static boolean isEntityFrozen(Entity entity) {
		if (isWorldTimeStopFrozen(entity)) {
			return true;
		}
		if (entity instanceof Killmkill97Entity
				|| entity instanceof LaserBeamEntity laser && laser.isSpaceSlashTrace()
				|| entity instanceof HeavenfallBeamEntity
				|| entity instanceof SpaceFragmentEntity) {
			return false;
		}
		return findFrozenRegion(entity) != null;
	}

	/**
	 * On the server this depends only on the stored stop. On the client either a nearby boss with
	 * an active stop or the client state is enough.
	 */
	public static boolean isWorldTimeStopFrozen(Entity entity) {
		if (isWorldTimeStopExempt(entity))
			return false;
		if (entity.m_9236_() instanceof ServerLevel) {
			return isWorldTimeStopActive(entity.m_9236_());
		}
		return findClientWorldTimeStopOwner(entity) != null
				|| SpacetimeSwordTimeStopClientState.isWorldTimeStopActive();
	}

	/**
	 * A null entity is not exempt, so a block change with no entity is blocked during a world
	 * stop. After the listed types and player checks, the owner of the stop is exempt: on the
	 * server via SpacetimeSwordController, on the client via the client state.
	 */
	private static boolean isWorldTimeStopExempt(@Nullable Entity entity) {
		if (entity == null)
			return false;
		if (entity instanceof Killmkill97Entity
				|| entity instanceof LaserBeamEntity
				|| entity instanceof LaserBarrageZoneEntity
				|| entity instanceof HeavenfallBeamEntity
				|| entity instanceof ExplosiveOrbEntity
				|| entity instanceof MeteorEntity
				|| entity instanceof ThrownBlockEntity
				|| entity instanceof RebellionBlockEntity
				|| entity instanceof SpaceFragmentEntity
					|| entity instanceof BuffaloAfterimageEntity
					|| entity instanceof GreatSwordEntity
				|| entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
			return true;
		}
		if (entity.m_9236_() instanceof ServerLevel serverLevel) {
			return SpacetimeSwordController.isWorldTimeStopOwnerActive(serverLevel, entity.m_20148_());
		}
		return SpacetimeSwordTimeStopClientState.isWorldTimeStopOwner(entity);
	}

	/**
	 * Server: returns the first stored region whose area overlaps the entity's bounding box.
	 * Client: builds a marker from the client state, or from a Killmkill97Entity within 12 blocks
	 * whose slash area overlaps the entity. The marker carries only owner, center and area.
	 */
	@Nullable
	private static FrozenRegion findFrozenRegion(Entity entity) {
		Level level = entity.m_9236_();
		if (level instanceof ServerLevel serverLevel) {
			Map<UUID, FrozenRegion> regions = SERVER_REGIONS.get(serverLevel);
			if (regions == null)
				return null;
			for (FrozenRegion region : regions.values()) {
				if (region.area.m_82381_(entity.m_20191_()))
					return region;
			}
			return null;
		}
		// Both UUID and center must be known; otherwise the lookup falls through to the
		// nearby-boss scan.
		if (SpacetimeSwordTimeStopClientState.isInsideSpaceSlash(entity)) {
			UUID casterUuid = SpacetimeSwordTimeStopClientState.getSpaceSlashCasterUuid();
			Vec3 center = SpacetimeSwordTimeStopClientState.getSpaceSlashCenter();
			if (casterUuid != null && center != null) {
				return FrozenRegion.clientMarker(casterUuid, center);
			}
		}
		AABB search = entity.m_20191_().m_82400_(12.0D);
		for (Killmkill97Entity caster : level.m_6443_(
				Killmkill97Entity.class,
				search,
				Killmkill97Entity::isSpaceSlashTimeStopActive)) {
			if (caster.getSpaceSlashArea().m_82381_(entity.m_20191_())) {
				return FrozenRegion.clientMarker(caster.m_20148_(), caster.getSpaceSlashCenter());
			}
		}
		return null;
	}

	/**
	 * Inside a space-slash region, breaking and placing are blocked for everyone, as the region
	 * puts its blocks back after each tick. During a world stop, exempt players may still change
	 * blocks outside the regions.
	 */
	private static boolean isBlockChangeFrozen(LevelAccessor level, BlockPos pos, @Nullable Entity entity) {
		// Region membership blocks every entity, exempt or not. The world-stop part also blocks
		// when entity is null.
		return isBlockInFrozenRegion(level, pos) || isWorldTimeStopActive(level) && !isWorldTimeStopExempt(entity);
	}

	/**
	 * Only the server tracks regions, so client-side block changes are never counted as inside
	 * one.
	 */
	private static boolean isBlockInFrozenRegion(LevelAccessor level, BlockPos pos) {
		if (!(level instanceof ServerLevel serverLevel))
			return false;
		Map<UUID, FrozenRegion> regions = SERVER_REGIONS.get(serverLevel);
		if (regions == null)
			return false;
		// The point from Vec3.m_82512_(pos) is tested against each area, so a block counts as
		// inside a region whenever that point lies in any region's area.
		Vec3 center = Vec3.m_82512_(pos);
		return regions.values().stream().anyMatch(region -> region.area.m_82390_(center));
	}

	/**
	 * Owner counts as active if the loaded entity is a Killmkill97Entity reporting an active stop,
	 * or if SpacetimeSwordController reports it. If the UUID is not loaded, only the controller
	 * decides.
	 */
	private static boolean isWorldTimeStopOwnerActive(ServerLevel level, UUID casterUuid) {
		Entity entity = level.m_8791_(casterUuid);
		return entity instanceof Killmkill97Entity boss && boss.isWorldTimeStopActive()
				|| SpacetimeSwordController.isWorldTimeStopOwnerActive(level, casterUuid);
	}

	/**
	 * Same two-source test as isWorldTimeStopOwnerActive, using the cast-in-progress checks
	 * instead.
	 */
	private static boolean isSpaceSlashCastOwnerActive(ServerLevel level, UUID casterUuid) {
		Entity entity = level.m_8791_(casterUuid);
		return entity instanceof Killmkill97Entity boss && boss.isSpaceSlashCastInProgress()
				|| SpacetimeSwordController.isSpaceSlashCasterActive(level, casterUuid);
	}

	/**
	 * One caster's frozen cube. On the server it holds the block snapshot and per-entity
	 * snapshots; as a client marker it holds only owner, center and area, with an empty block map.
	 */
	private static final class FrozenRegion {
		private final UUID ownerUuid;
		private final Vec3 center;
		private final AABB area;
		/**
		 * Filled once by capture and never changed. restore writes these states back after every
		 * tick.
		 */
		private final Map<BlockPos, FrozenBlock> blocks;
		private final Map<UUID, FrozenEntity> entities = new HashMap<>();

		private FrozenRegion(
				UUID ownerUuid,
				Vec3 center,
				AABB area,
				Map<BlockPos, FrozenBlock> blocks) {
			this.ownerUuid = ownerUuid;
			this.center = center;
			this.area = area;
			this.blocks = blocks;
		}

		/**
		 * Example: center x = 10.5, radius 8 gives area x 2.5–18.5 and block columns minX =
		 * floor(10.5) − 8 = 2 up to 17, size 16. That makes 16 × 16 × 16 = 4096 captured positions
		 * per region.
		 */
		private static FrozenRegion capture(ServerLevel level, UUID ownerUuid, Vec3 center) {
			double radius = 8.0D;
			AABB area = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
					center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
			Map<BlockPos, FrozenBlock> blocks = new HashMap<>();
			int minX = (int) Math.floor(center.f_82479_) - (int) radius;
			int minY = (int) Math.floor(center.f_82480_) - (int) radius;
			int minZ = (int) Math.floor(center.f_82481_) - (int) radius;
			int size = (int) (radius * 2.0D);
			for (int x = minX; x < minX + size; x++) {
				for (int y = minY; y < minY + size; y++) {
					for (int z = minZ; z < minZ + size; z++) {
						BlockPos pos = new BlockPos(x, y, z);
						BlockState state = level.m_8055_(pos);
						BlockEntity blockEntity = level.m_7702_(pos);
						CompoundTag blockEntityData = blockEntity == null ? null : blockEntity.m_187480_();
						blocks.put(pos, new FrozenBlock(state, blockEntityData));
					}
				}
			}

			FrozenRegion region = new FrozenRegion(ownerUuid, center, area, blocks);
			region.captureEntities(level);
			return region;
		}

		/**
		 * A marker built this way has empty block and entity maps, so nothing is restored from it
		 * and no shield hand is reported.
		 */
		private static FrozenRegion clientMarker(UUID ownerUuid, Vec3 center) {
			double radius = 8.0D;
			return new FrozenRegion(
					ownerUuid,
					center,
					new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
							center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius),
					Map.of());
		}

		private void captureEntities(ServerLevel level) {
			for (Entity entity : level.m_6443_(Entity.class, this.area, this::shouldFreeze)) {
				captureEntity(entity);
			}
		}

		/**
		 * Excludes removed entities, the region's own caster and the types that the tick handler
		 * also skips.
		 */
		private boolean shouldFreeze(Entity entity) {
			return !entity.m_213877_()
					&& !entity.m_20148_().equals(this.ownerUuid)
					&& !(entity instanceof Killmkill97Entity)
					&& !(entity instanceof LaserBeamEntity laser && laser.isSpaceSlashTrace())
					&& !(entity instanceof HeavenfallBeamEntity)
					&& !(entity instanceof SpaceFragmentEntity);
		}

		/**
		 * The snapshot is taken only the first time a UUID is seen. Later ticks reuse it, so the
		 * entity keeps returning to where it was when it first entered the area.
		 */
		private FrozenEntity captureEntity(Entity entity) {
			return entities.computeIfAbsent(entity.m_20148_(), ignored -> FrozenEntity.capture(entity));
		}

		private void freezeEntity(Entity entity) {
			if (shouldFreeze(entity)) {
				captureEntity(entity).freezeForTick(entity);
			}
		}

		/**
		 * Captures newcomers, then pins every captured entity that is still loaded and not
		 * removed, including ones that have since left the area.
		 */
		private void freezeEntities(ServerLevel level) {
			captureEntities(level);

			for (Map.Entry<UUID, FrozenEntity> entry : entities.entrySet()) {
				Entity entity = level.m_8791_(entry.getKey());
				if (entity != null && !entity.m_213877_()) {
					entry.getValue().freezeForTick(entity);
				}
			}
		}

		@Nullable
		private InteractionHand getFrozenShieldHand(LivingEntity entity) {
			FrozenEntity frozen = entities.get(entity.m_20148_());
			return frozen == null ? null : frozen.shieldHand;
		}

		/**
		 * Block states are rewritten only where they differ. Block entity data is reloaded only if
		 * the snapshot had data, a block entity still exists and its data differs. Entities are
		 * restored after the blocks.
		 */
		private void restore(ServerLevel level) {
			for (Map.Entry<BlockPos, FrozenBlock> entry : blocks.entrySet()) {
				BlockPos pos = entry.getKey();
				FrozenBlock frozen = entry.getValue();
				BlockState currentState = level.m_8055_(pos);
				if (!currentState.equals(frozen.state)) {
					level.m_6933_(pos, frozen.state, BLOCK_UPDATE_FLAGS, 0);
					currentState = level.m_8055_(pos);
				}

				// If the snapshot had no block entity data, the current block entity is left
				// untouched.
				if (frozen.blockEntityData != null) {
					BlockEntity currentBlockEntity = level.m_7702_(pos);
					if (currentBlockEntity != null) {
						CompoundTag currentData = currentBlockEntity.m_187480_();
						if (!currentData.equals(frozen.blockEntityData)) {
							currentBlockEntity.m_142466_(frozen.blockEntityData.m_6426_());
							currentBlockEntity.m_6596_();
							level.m_7260_(pos, currentState, currentState, 2);
						}
					}
				}
			}

			for (Map.Entry<UUID, FrozenEntity> entry : entities.entrySet()) {
				Entity entity = level.m_8791_(entry.getKey());
				if (entity != null && !entity.m_213877_()) {
					entry.getValue().restore(entity);
				}
			}
		}
	}

	/**
	 * Whole-level stop for one owner. dayTime is kept so the tick handlers can write it back, and
	 * entity snapshots build up as entities are first seen. They are never pruned; restore skips
	 * UUIDs no longer loaded.
	 */
	private static final class GlobalTimeStop {
		private final UUID ownerUuid;
		private final long dayTime;
		private final Map<UUID, FrozenEntity> entities = new HashMap<>();

		private GlobalTimeStop(UUID ownerUuid, long dayTime) {
			this.ownerUuid = ownerUuid;
			this.dayTime = dayTime;
		}

		/**
		 * Walks every entity in the level each tick, so newly spawned non-exempt entities are
		 * captured and pinned on the tick they first appear.
		 */
		private void freezeEntities(ServerLevel level) {
			for (Entity entity : level.m_8583_()) {
				if (!entity.m_213877_() && !isWorldTimeStopExempt(entity)) {
					freezeEntity(entity);
				}
			}
		}

		private void freezeEntity(Entity entity) {
			entities.computeIfAbsent(entity.m_20148_(), ignored -> FrozenEntity.capture(entity)).freezeForTick(entity);
		}

		private void restore(ServerLevel level) {
			for (Map.Entry<UUID, FrozenEntity> entry : entities.entrySet()) {
				Entity entity = level.m_8791_(entry.getKey());
				if (entity != null && !entity.m_213877_()) {
					entry.getValue().restore(entity);
				}
			}
		}
	}

	private record FrozenBlock(BlockState state, @Nullable CompoundTag blockEntityData) {
	}

	/**
	 * Snapshot of one entity. mobNoAi is the flag value before freezing, so a mob that already had
	 * it keeps it after restore; shieldHand is null unless a shield-blocking item was in use.
	 */
	private record FrozenEntity(
			Vec3 position,
			Vec3 velocity,
			float yaw,
			float pitch,
			float fallDistance,
			int remainingFireTicks,
			int tickCount,
			boolean mobNoAi,
			@Nullable InteractionHand shieldHand) {
		/**
		 * shieldHand is taken only when the used item is non-empty and can perform SHIELD_BLOCK.
		 */
		private static FrozenEntity capture(Entity entity) {
			InteractionHand shieldHand = null;
			if (entity instanceof LivingEntity living
					&& !living.m_21211_().m_41619_()
					&& living.m_21211_().canPerformAction(ToolActions.SHIELD_BLOCK)) {
				shieldHand = living.m_7655_();
			}

			return new FrozenEntity(
					entity.m_20182_(),
					entity.m_20184_(),
					entity.m_146908_(),
					entity.m_146909_(),
					entity.f_19789_,
					entity.m_20094_(),
					entity.f_19797_,
					entity instanceof Mob mob && mob.m_21525_(),
					shieldHand);
		}

		/**
		 * Applies the snapshot with zero velocity and forces m_21557_(true) on mobs. restore
		 * differs only in writing back the saved velocity and the saved mobNoAi.
		 */
		private void freezeForTick(Entity entity) {
			if (entity instanceof Mob mob) {
				mob.m_21557_(true);
			}
			entity.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, pitch);
			entity.m_20256_(Vec3.f_82478_);
			entity.f_19789_ = fallDistance;
			entity.m_7311_(remainingFireTicks);
			entity.f_19797_ = tickCount;
			entity.m_146867_();
		}

		/**
		 * Applied at every tick END, so between ticks the entity holds its captured position,
		 * velocity, fall distance, fire ticks and tickCount.
		 */
		private void restore(Entity entity) {
			if (entity instanceof Mob mob) {
				mob.m_21557_(mobNoAi);
			}
			entity.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, pitch);
			entity.m_20256_(velocity);
			entity.f_19789_ = fallDistance;
			entity.m_7311_(remainingFireTicks);
			entity.f_19797_ = tickCount;
			entity.m_146867_();
		}
	}
}
