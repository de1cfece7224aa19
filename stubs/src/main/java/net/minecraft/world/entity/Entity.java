// Stand-in for Minecraft's Entity (host code that cannot be had here).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;

public abstract class Entity {
    public enum RemovalReason {
        KILLED(false),
        DISCARDED(false),
        UNLOADED_TO_CHUNK(true),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean save;

        RemovalReason(boolean save) {
            this.save = save;
        }

        public boolean shouldSave() {
            return save;
        }
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private boolean onGround;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private CompoundTag persistentData;
    @Nullable
    private Component customName;

    public final SynchedEntityData f_19804_;
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public float f_19789_;
    public boolean f_19794_;
    public int f_19802_;
    public boolean f_19812_;
    /** Drawn even when outside the camera frustum. */
    public boolean f_19811_;
    /** Stops blocks from being placed inside this entity. */
    public boolean f_19850_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public float f_19860_;
    public boolean f_19862_;
    public boolean f_201939_;
    public boolean f_19863_;
    public boolean f_185931_;

    /**
     * Unlike Forge's Entity, this stub constructor posts no EntityConstructing event and attaches
     * no capabilities; it only assigns the type, level, a random UUID and synched data, calls the
     * define hook and sets the position to the origin.
     */
    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    // ---- identity ----

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** The client gives its copy of an entity the id the server sent (before adding it to its level). */
    public void setId(int id) {
        this.id = id;
    }

    public Component getName() {
        return customName != null ? customName : Component.m_237115_(type.getDescriptionId());
    }

    /**
     * Unlike Minecraft, this gives the bare name, without team formatting or the hover and
     * insertion style that Minecraft's display name adds.
     */
    public Component m_5446_() {
        return getName();
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- position, rotation, box ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19854_ + (x - f_19854_) * partialTick, f_19855_ + (y - f_19855_) * partialTick,
                f_19856_ + (z - f_19856_) * partialTick);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public ChunkPos m_146902_() {
        return new ChunkPos(m_20183_());
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBoundingBox();
    }

    public void m_146884_(Vec3 position) {
        m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        m_146867_();
    }

    public void m_6027_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** Old position and rotation catch up with the current ones. */
    public void m_146867_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
        }
    }

    public Vec3 m_20154_() {
        return calculateViewVector(xRot, yRot);
    }

    protected Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public float getEyeHeight() {
        return m_20206_() * 0.85F;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 m_146892_() {
        return new Vec3(x, getEyeY(), z);
    }

    /**
     * Width and height here always come from the type, whereas Minecraft takes them from the
     * entity's current dimensions, which can change with pose or size.
     */
    public float m_20205_() {
        return type.getWidth();
    }

    public float m_20206_() {
        return type.getHeight();
    }

    protected AABB makeBoundingBox() {
        double half = m_20205_() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    public AABB m_20191_() {
        return bb;
    }

    /**
     * Inflating the box by 0.5 is this stub's own choice; Minecraft's base Entity returns the
     * plain bounding box for culling.
     */
    public AABB m_6921_() {
        return m_20191_().m_82400_(0.5D);
    }

    public boolean m_6783_(double distanceSqr) {
        AABB box = m_20191_();
        // Unlike Minecraft, which also multiplies this size by the client's entity view scale, the
        // stub ignores that scale.
        double size = (box.f_82291_ - box.f_82288_ + box.f_82292_ - box.f_82289_ + box.f_82293_ - box.f_82290_) / 3.0D * 64.0D;
        if (Double.isNaN(size)) {
            size = 1.0D;
        }
        return distanceSqr < size * size;
    }

    public double m_20280_(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public double m_20238_(Vec3 point) {
        return distanceToSqr(point.f_82479_, point.f_82480_, point.f_82481_);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- motion ----

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 movement) {
        this.deltaMovement = movement;
    }

    public void m_20334_(double dx, double dy, double dz) {
        m_20256_(new Vec3(dx, dy, dz));
    }

    public void m_5997_(double dx, double dy, double dz) {
        m_20256_(m_20184_().m_82520_(dx, dy, dz));
        this.f_19812_ = true;
    }

    public void m_7334_(Entity other) {
        double dx = other.x - x;
        double dz = other.z - z;
        double distance = Math.max(Math.abs(dx), Math.abs(dz));
        if (distance >= 0.01D) {
            distance = Math.sqrt(distance);
            dx = dx / distance * Math.min(1.0D, 1.0D / distance) * 0.05D;
            dz = dz / distance * Math.min(1.0D, 1.0D / distance) * 0.05D;
            if (this.m_6094_()) {
                this.m_5997_(-dx, 0.0D, -dz);
            }
            if (other.m_6094_()) {
                other.m_5997_(dx, 0.0D, dz);
            }
        }
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    /**
     * Moves by the given amount. Without noPhysics the move is clipped against the collision
     * boxes of the blocks in the way (one full cube per block with a collision shape), axis by
     * axis, and the collision flags and on-ground state are set from what was hit.
     */
    public void m_6478_(MoverType type, Vec3 movement) {
        // Unlike Minecraft's move, which collides with the blocks' real collision shapes and other
        // collidable entities and lets the entity step up ledges, this stub only clips against
        // full cubes, with no step-up.
        if (f_19794_) {
            m_6034_(x + movement.f_82479_, y + movement.f_82480_, z + movement.f_82481_);
            f_19862_ = false;
            f_19863_ = false;
            f_185931_ = false;
            return;
        }
        AABB box = m_20191_();
        double dy = clipAxis(box, movement.f_82480_, 1);
        box = box.m_82383_(new Vec3(0.0D, dy, 0.0D));
        double dx = clipAxis(box, movement.f_82479_, 0);
        box = box.m_82383_(new Vec3(dx, 0.0D, 0.0D));
        double dz = clipAxis(box, movement.f_82481_, 2);
        boolean clippedX = dx != movement.f_82479_;
        boolean clippedZ = dz != movement.f_82481_;
        f_19862_ = clippedX || clippedZ;
        f_201939_ = false;
        f_19863_ = dy != movement.f_82480_;
        f_185931_ = f_19863_ && movement.f_82480_ < 0.0D;
        m_6853_(f_185931_);
        m_6034_(x + dx, y + dy, z + dz);
        if (f_19863_) {
            m_20256_(new Vec3(m_20184_().f_82479_, 0.0D, m_20184_().f_82481_));
        }
        if (clippedX) {
            m_20256_(new Vec3(0.0D, m_20184_().f_82480_, m_20184_().f_82481_));
        }
        if (clippedZ) {
            m_20256_(new Vec3(m_20184_().f_82479_, m_20184_().f_82480_, 0.0D));
        }
        if (m_20096_()) {
            if (f_19789_ > 0.0F) {
                causeFallDamage(f_19789_);
            }
            f_19789_ = 0.0F;
        } else if (dy < 0.0D) {
            f_19789_ -= (float) dy;
        }
    }

    /** Called on landing with the distance fallen; plain entities take no damage. */
    protected void causeFallDamage(float distance) {
    }

    private double clipAxis(AABB box, double amount, int axis) {
        if (amount == 0.0D || level == null) {
            return amount;
        }
        AABB swept = switch (axis) {
            case 0 -> box.m_82369_(new Vec3(amount, 0.0D, 0.0D));
            case 1 -> box.m_82369_(new Vec3(0.0D, amount, 0.0D));
            default -> box.m_82369_(new Vec3(0.0D, 0.0D, amount));
        };
        int minX = (int) Math.floor(swept.f_82288_);
        int minY = (int) Math.floor(swept.f_82289_);
        int minZ = (int) Math.floor(swept.f_82290_);
        int maxX = (int) Math.ceil(swept.f_82291_) - 1;
        int maxY = (int) Math.ceil(swept.f_82292_) - 1;
        int maxZ = (int) Math.ceil(swept.f_82293_) - 1;
        double result = amount;
        for (int bx = minX; bx <= maxX; bx++) {
            for (int by = minY; by <= maxY; by++) {
                for (int bz = minZ; bz <= maxZ; bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_() || state.m_60812_(level, pos).m_83281_()) {
                        continue;
                    }
                    result = clipAgainstCube(box, result, axis, bx, by, bz);
                }
            }
        }
        return result;
    }

    private static double clipAgainstCube(AABB box, double amount, int axis, int bx, int by, int bz) {
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double[] cmin = {bx, by, bz};
        double[] cmax = {bx + 1.0D, by + 1.0D, bz + 1.0D};
        for (int other = 0; other < 3; other++) {
            if (other != axis && (max[other] <= cmin[other] + 1.0E-7D || min[other] >= cmax[other] - 1.0E-7D)) {
                return amount;
            }
        }
        if (amount > 0.0D && max[axis] <= cmin[axis] + 1.0E-7D) {
            return Math.min(amount, cmin[axis] - max[axis]);
        }
        if (amount < 0.0D && min[axis] >= cmax[axis] - 1.0E-7D) {
            return Math.max(amount, cmax[axis] - min[axis]);
        }
        return amount;
    }

    // ---- life cycle ----

    /** One game tick. The base part keeps old position and rotation, age and fire. */
    public void m_8119_() {
        baseTick();
    }

    protected void baseTick() {
        // Unlike Minecraft's base tick, which also handles water, portals and lava, and hurts a
        // burning entity that is not fire immune, this stub never applies fire damage.
        m_146867_();
        f_19797_++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        if (y < level.m_141937_() - 64) {
            m_146870_();
        }
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason m_146911_() {
        return removalReason;
    }

    public void m_142687_(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** The host's own removal mark, under every removal; no override can refuse it. */
    public final void setRemoved(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
    }

    /**
     * A teleport by the host's paths (the tp command, ender pearls, chorus fruit): posts
     * EntityTeleportEvent and moves to its target unless a listener cancels it.
     */
    public boolean teleportByHost(double x, double y, double z) {
        EntityTeleportEvent event = new EntityTeleportEvent(this, x, y, z);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        m_6034_(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        return true;
    }

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    public void onAddedToWorld() {
    }

    public void onRemovedFromWorld() {
    }

    /** Moves this entity to another level (a copy is made there; this one is removed). */
    @Nullable
    public Entity m_5489_(ServerLevel destination) {
        // Unlike Minecraft, where the destination's portal and teleporter place the copy, this
        // stub keeps the copy at the same coordinates and rotation.
        if (!(level instanceof ServerLevel) || m_213877_() || !m_6072_()) {
            return null;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, destination.m_46472_()))) {
            return null;
        }
        Entity copy = type.m_20615_(destination);
        if (copy == null) {
            return null;
        }
        CompoundTag tag = new CompoundTag();
        this.saveWithoutId(tag);
        copy.load(tag);
        copy.m_7678_(x, y, z, yRot, xRot);
        copy.m_20256_(deltaMovement);
        this.m_142687_(RemovalReason.CHANGED_DIMENSION);
        destination.m_7967_(copy);
        return copy;
    }

    /** A command source standing at this entity (used to run commands as it). */
    public CommandSourceStack m_20203_() {
        // Minecraft's Entity is itself a CommandSource and passes its rotation, whereas this stub
        // Entity is not one, so a plain entity gets CommandSource.NULL, and no rotation is given.
        ServerLevel serverLevel = level instanceof ServerLevel sl ? sl : null;
        return new CommandSourceStack(this instanceof CommandSource source ? source : CommandSource.NULL, m_20182_(),
                serverLevel, getPermissionLevel(), m_5446_().getString(), m_5446_(),
                serverLevel == null ? null : serverLevel.m_7654_(), this);
    }

    protected int getPermissionLevel() {
        return 0;
    }

    public boolean m_6072_() {
        return true;
    }

    public void m_6452_(ServerPlayer player) {
    }

    public void m_6457_(ServerPlayer player) {
    }

    // ---- combat ----

    /** Plain entities take no damage; living entities and others that can be hurt override this. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Unlike Minecraft, which lets damage sources that bypass invulnerability and
        // creative-mode players through, this stub ignores the source.
        return m_213877_() || invulnerable;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6097_() {
        return true;
    }

    public boolean m_6094_() {
        return false;
    }

    public PushReaction m_7752_() {
        return PushReaction.NORMAL;
    }

    public int m_20094_() {
        return remainingFireTicks;
    }

    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) {
            m_7311_(ticks);
        }
    }

    public void m_20095_() {
        m_7311_(0);
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_6862_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * Unlike Minecraft, which stores sprinting as a synched flag, this stub has an empty body, so
     * the sprint state is not kept.
     */
    public void m_6858_(boolean sprinting) {
    }

    public boolean m_5833_() {
        return false;
    }

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        return spawnAtLocation(stack, 0.0F);
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        // Unlike Forge, which adds the item to the entity's capture-drops list when one is active,
        // this stub always adds it to the level directly.
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.setPickUpDelay(10);
        level.m_7967_(item);
        return item;
    }

    // ---- save and load ----

    /** Writes this entity with its type id; false when it should not be saved. */
    public boolean save(CompoundTag tag) {
        if (removalReason != null && !removalReason.shouldSave()) {
            return false;
        }
        // Unlike Minecraft, which writes the registry key such as "minecraft:item" and refuses to
        // save passengers, this stub writes the description id, e.g. "entity.minecraft.item".
        tag.m_128359_("id", type.getDescriptionId());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        CompoundTag pos = new CompoundTag();
        pos.m_128347_("X", x);
        pos.m_128347_("Y", y);
        pos.m_128347_("Z", z);
        tag.m_128365_("Pos", pos);
        CompoundTag motion = new CompoundTag();
        motion.m_128347_("X", deltaMovement.f_82479_);
        motion.m_128347_("Y", deltaMovement.f_82480_);
        motion.m_128347_("Z", deltaMovement.f_82481_);
        tag.m_128365_("Motion", motion);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        // Unlike Minecraft, which stores Fire as a short, this stub stores it as an int.
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        CompoundTag pos = tag.m_128469_("Pos");
        CompoundTag motion = tag.m_128469_("Motion");
        // Unlike Minecraft, which zeroes any motion component above 10 in size on load, this stub
        // keeps all values.
        m_20256_(new Vec3(motion.m_128459_("X"), motion.m_128459_("Y"), motion.m_128459_("Z")));
        m_6034_(pos.m_128459_("X"), pos.m_128459_("Y"), pos.m_128459_("Z"));
        m_146922_(tag.m_128457_("YRot"));
        m_146926_(tag.m_128457_("XRot"));
        m_146867_();
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData");
        }
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_19879_() + " " + type.getDescriptionId() + " at " + x + ", " + y + ", " + z + "]";
    }
}
