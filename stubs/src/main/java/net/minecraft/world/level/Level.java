// Stand-in for Minecraft's Level (host code that cannot be had here).
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.fml.loading.MixinHeads;

/**
 * A world: block states and block entities by position, the entities in it by UUID, its rules,
 * random source and clocks. Cells never set hold air.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Registry<Level>> DIMENSION_REGISTRY =
            ResourceKey.registryKey(new ResourceLocation("minecraft", "dimension"));
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.m_135785_(DIMENSION_REGISTRY, new ResourceLocation("minecraft", "overworld"));

    /** The selector mixins use for {@link #m_46653_}, whose head injections the loader applies. */
    public static final String GUARD_ENTITY_TICK = "m_46653_(Ljava/util/function/Consumer;Lnet/minecraft/world/entity/Entity;)V";

    private static final int MAX_RECORDED = 4096;

    public final boolean f_46443_;
    /** Forge's: while set, a placed block is set without its onPlace and notifications (they run once the placement stands). */
    public boolean captureBlockSnapshots;
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final GameRules gameRules = new GameRules();
    private final int minBuildHeight;
    private final int height;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, Runnable> blockEntityTickers = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private final Deque<Object> recordedEffects = new ArrayDeque<>();
    private long gameTime;
    private long dayTime;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide,
                    int minBuildHeight, int height) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.f_46443_ = isClientSide;
        this.minBuildHeight = minBuildHeight;
        this.height = height;
    }

    // ---- identity, rules, clocks ----

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        return registryAccess.m_175515_(key);
    }

    public abstract RecipeManager m_7465_();

    public GameRules m_46469_() {
        return gameRules;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    protected void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    protected void setDayTimeValue(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Advances the clocks by one tick; day time only while the daylight cycle rule is on. */
    protected void tickTime() {
        gameTime++;
        if (m_46469_().m_46207_(GameRules.DAYLIGHT_CYCLE)) {
            dayTime++;
        }
    }

    // ---- bounds ----

    public int m_141937_() {
        return minBuildHeight;
    }

    public int m_151558_() {
        return minBuildHeight + height;
    }

    public boolean m_151562_(int y) {
        return y < m_141937_() || y >= m_151558_();
    }

    public static boolean m_46741_(BlockPos pos) {
        return pos.m_123342_() >= -20000000 && pos.m_123342_() < 20000000 && isInWorldBoundsHorizontal(pos);
    }

    private static boolean isInWorldBoundsHorizontal(BlockPos pos) {
        return pos.m_123341_() >= -30000000 && pos.m_123343_() >= -30000000
                && pos.m_123341_() < 30000000 && pos.m_123343_() < 30000000;
    }

    /** Every chunk inside the world border counts as loaded here. */
    public boolean m_46805_(BlockPos pos) {
        return isInWorldBoundsHorizontal(pos);
    }

    public boolean m_7232_(int chunkX, int chunkZ) {
        // Any chunk inside the world border counts as present here; Minecraft asks its chunk
        // source whether the chunk is loaded.
        return Math.abs(chunkX) < 1875000 && Math.abs(chunkZ) < 1875000;
    }

    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        // A new LevelChunk is built on every call rather than Minecraft's stored chunk being
        // returned, so two calls never give the same object.
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (m_151562_(pos.m_123342_())) {
            // Cells outside the build height give plain air here; Minecraft gives void air.
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return m_6933_(pos, state, flags, 512);
    }

    /**
     * Sets a block. Flag 1 tells the neighbours, flag 2 sends the change to clients, flag 64 marks
     * a piston move. The old block is told it was removed before the new one is told it was placed.
     */
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151562_(pos.m_123342_()) || !m_46805_(pos)) {
            return false;
        }
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        boolean moving = (flags & 64) != 0;
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        // Here onRemove, and onPlace below, also run on client levels; Minecraft's chunk calls
        // them only on the server.
        old.m_60734_().m_6810_(old, this, pos, state, moving);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing != null && old.m_60713_(state.m_60734_())) {
                existing.setBlockState(state);
                refreshTicker(existing);
            } else {
                BlockEntity created = entityBlock.m_142194_(pos, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            }
        }
        // Forge also keeps a snapshot of each captured placement so it can be restored; none is
        // kept here.
        if (captureBlockSnapshots) {
            return true;
        }
        state.m_60734_().m_6807_(state, this, pos, old, moving);
        if ((flags & 2) != 0) {
            m_7260_(pos, old, state, flags);
        }
        // Here flag 1 also needs recursionLeft above zero, and no neighbour shape updates run; in
        // Minecraft flag 1 alone notifies the neighbours and recursionLeft limits the shape
        // updates.
        if ((flags & 1) != 0 && recursionLeft > 0) {
            updateNeighborsAt(pos, state.m_60734_());
        }
        return true;
    }

    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        // Unlike Minecraft, no break particles or sound are played for the destroyed block.
        if (drop && !f_46443_) {
            for (ItemStack dropped : Block.getDrops(state, this)) {
                Containers.m_18992_(this, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, dropped);
            }
        }
        return m_7731_(pos, state.m_60819_().m_76188_(), 3);
    }

    /** Tells the six neighbours of a cell that it changed. */
    public void updateNeighborsAt(BlockPos pos, Block changedBlock) {
        // Neighbours are told in enum order (down, up, north, south, west, east), not Minecraft's
        // order of west, east, down, up, north, south.
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.m_121945_(direction);
            m_8055_(neighborPos).m_60690_(this, neighborPos, changedBlock, pos, false);
        }
    }

    /** Sends a block change to the clients watching it; there are none in this process. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Whether any neighbour gives redstone power into this cell. */
    public boolean m_276867_(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            // Only a neighbour's fixed signal property counts; Minecraft asks each neighbour's
            // state for its signal toward this cell, which includes power conducted through solid
            // blocks.
            if (m_8055_(pos.m_121945_(direction)).m_60734_().properties().signal() > 0) {
                return true;
            }
        }
        return false;
    }

    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            if (type.isOpaque(m_8055_(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return m_141937_();
    }

    // ---- block entities ----

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.get(pos);
        return blockEntity == null || blockEntity.isRemoved() ? null : blockEntity;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.f_58858_;
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        refreshTicker(blockEntity);
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        blockEntityTickers.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void refreshTicker(T blockEntity) {
        BlockPos pos = blockEntity.f_58858_;
        BlockState state = blockEntity.getBlockState();
        BlockEntityTicker<T> ticker = state.m_60734_() instanceof EntityBlock entityBlock
                ? entityBlock.m_142354_(this, state, (BlockEntityType<T>) blockEntity.getType())
                : null;
        if (ticker == null) {
            blockEntityTickers.remove(pos);
        } else {
            blockEntityTickers.put(pos, () -> ticker.tick(this, pos, blockEntity.getBlockState(), blockEntity));
        }
    }

    protected void tickBlockEntities() {
        for (Map.Entry<BlockPos, Runnable> entry : List.copyOf(blockEntityTickers.entrySet())) {
            BlockEntity blockEntity = blockEntities.get(entry.getKey());
            if (blockEntity != null && !blockEntity.isRemoved() && blockEntityTickers.get(entry.getKey()) == entry.getValue()) {
                entry.getValue().run();
            }
        }
    }

    // ---- entities ----

    /** Adds a new entity unless it is removed, already here, or a join listener cancels it. */
    public boolean m_7967_(Entity entity) {
        return addEntity(entity, false);
    }

    /** Adds an entity read from the saved world (its join event says loadedFromDisk). */
    public boolean addLoadedEntity(Entity entity) {
        return addEntity(entity, true);
    }

    private boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (entity.m_213877_() || entitiesByUuid.containsKey(entity.m_20148_())) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) {
            return false;
        }
        entitiesByUuid.put(entity.m_20148_(), entity);
        entitiesById.put(entity.m_19879_(), entity);
        entity.onAddedToWorld();
        return true;
    }

    public Entity m_6815_(int id) {
        Entity entity = entitiesById.get(id);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    protected Entity entityByUuid(UUID uuid) {
        Entity entity = entitiesByUuid.get(uuid);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    /** The entities still in this level, in the order they joined. */
    public List<Entity> allEntities() {
        purgeRemovedEntities();
        return List.copyOf(entitiesByUuid.values());
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : allEntities()) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(area)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : allEntities()) {
            if (entity != except && entity.m_20191_().m_82381_(area) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    protected void purgeRemovedEntities() {
        List<Entity> left = new ArrayList<>();
        Iterator<Entity> iterator = entitiesByUuid.values().iterator();
        while (iterator.hasNext()) {
            Entity entity = iterator.next();
            if (entity.m_213877_()) {
                iterator.remove();
                entitiesById.remove(entity.m_19879_());
                left.add(entity);
            }
        }
        // Each entity that left is told so once it is out of the lists.
        left.forEach(Entity::onRemovedFromWorld);
    }

    /** Ticks every entity once through {@link #m_46653_}, then drops the removed ones. */
    protected void tickEntities() {
        for (Entity entity : allEntities()) {
            if (!entity.m_213877_()) {
                m_46653_(Entity::m_8119_, entity);
            }
        }
        purgeRemovedEntities();
    }

    /** Runs one entity's tick (guardEntityTick); a head injection applied from a mixin config may cancel it. */
    public <T extends Entity> void m_46653_(Consumer<T> ticker, T entity) {
        if (MixinHeads.run(Level.class, GUARD_ENTITY_TICK, ticker, entity)) {
            return;
        }
        // An exception from the tick propagates as is; Minecraft catches it and reports a crash
        // for the entity.
        ticker.accept(entity);
    }

    public void m_7605_(Entity entity, byte eventId) {
        record(new EntityEventRecord(entity, eventId));
    }

    // ---- effects: sounds, particles and explosions ----

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        record(new SoundRecord(sound, source, x, y, z, volume, pitch));
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, sound, source, volume, pitch);
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        record(new ParticleRecord(particle, x, y, z, 1, xSpeed, ySpeed, zSpeed, 0.0D));
    }

    public Explosion m_254951_(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, Vec3 center,
                               float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            // Minecraft chooses here, by game rule, between destroying with or without drop decay;
            // this stub has only DESTROY.
            case BLOCK, TNT -> Explosion.BlockInteraction.DESTROY;
            case MOB -> m_46469_().m_46207_(GameRules.MOB_GRIEFING)
                    ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.KEEP;
        };
        Explosion explosion = new Explosion(this, source, damageSource, calculator, center, radius, fire, blocks);
        explosion.explode();
        explosion.finalizeExplosion();
        return explosion;
    }

    protected void record(Object effect) {
        synchronized (recordedEffects) {
            if (recordedEffects.size() >= MAX_RECORDED) {
                recordedEffects.removeFirst();
            }
            recordedEffects.addLast(effect);
        }
    }

    /** The latest sounds, particles and entity events this level played, oldest first. */
    public List<Object> recordedEffects() {
        synchronized (recordedEffects) {
            return List.copyOf(recordedEffects);
        }
    }

    public record SoundRecord(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    public record ParticleRecord(ParticleOptions particle, double x, double y, double z, int count,
                                 double xDist, double yDist, double zDist, double speed) {
    }

    public record EntityEventRecord(Entity entity, byte eventId) {
    }

    // ---- ray casting ----

    /** The first block cell on the segment that the context says stops it, or a miss at its end. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.m_82546_(from);
        if (delta.m_82556_() < 1.0E-14D) {
            return BlockHitResult.miss(to, nearestDirection(delta), BlockPos.m_274446_(to));
        }
        int x = (int) Math.floor(from.f_82479_);
        int y = (int) Math.floor(from.f_82480_);
        int z = (int) Math.floor(from.f_82481_);
        int stepX = (int) Math.signum(delta.f_82479_);
        int stepY = (int) Math.signum(delta.f_82480_);
        int stepZ = (int) Math.signum(delta.f_82481_);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(delta.f_82479_);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(delta.f_82480_);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(delta.f_82481_);
        double tMaxX = tDeltaX * (stepX > 0 ? 1.0D - (from.f_82479_ - x) : from.f_82479_ - x);
        double tMaxY = tDeltaY * (stepY > 0 ? 1.0D - (from.f_82480_ - y) : from.f_82480_ - y);
        double tMaxZ = tDeltaZ * (stepZ > 0 ? 1.0D - (from.f_82481_ - z) : from.f_82481_ - z);
        Direction face = nearestDirection(delta).m_122424_();
        while (true) {
            BlockPos cell = new BlockPos(x, y, z);
            // Each cell is tested as a full cube, so a slab or fence stops the ray at the cube's
            // surface; Minecraft clips against the collision or outline shape that the context
            // names.
            if (context.stops(m_8055_(cell), cell)) {
                Vec3 hit = new AABB(cell).m_82371_(from, to).orElse(from);
                return new BlockHitResult(hit, face, cell, new AABB(cell).m_82390_(from));
            }
            if (tMaxX > 1.0D && tMaxY > 1.0D && tMaxZ > 1.0D) {
                break;
            }
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                x += stepX;
                tMaxX += tDeltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY < tMaxZ) {
                y += stepY;
                tMaxY += tDeltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                z += stepZ;
                tMaxZ += tDeltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, nearestDirection(delta), BlockPos.m_274446_(to));
    }

    private static Direction nearestDirection(Vec3 vector) {
        double ax = Math.abs(vector.f_82479_);
        double ay = Math.abs(vector.f_82480_);
        double az = Math.abs(vector.f_82481_);
        if (ax >= ay && ax >= az) {
            return vector.f_82479_ >= 0.0D ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return vector.f_82480_ >= 0.0D ? Direction.UP : Direction.DOWN;
        }
        return vector.f_82481_ >= 0.0D ? Direction.SOUTH : Direction.NORTH;
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }
}
