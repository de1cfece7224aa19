// Stand-in for Minecraft's FallingBlockEntity (host code that cannot be had here).
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A block falling as an entity. It falls under gravity; on landing it places its block where it
 * stopped if that spot is air, otherwise drops it as an item (when DropItem is set).
 */
public class FallingBlockEntity extends Entity {
    private static final EntityDataAccessor<BlockPos> DATA_START_POS =
            SynchedEntityData.m_135353_(FallingBlockEntity.class, EntityDataSerializers.f_135038_);

    private BlockState blockState = Blocks.f_50069_.m_49966_();
    public int time;
    public boolean dropItem = true;
    public CompoundTag blockData;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_START_POS, BlockPos.f_121853_);
    }

    public void m_31959_(BlockPos start) {
        this.f_19804_.m_135381_(DATA_START_POS, start);
    }

    public BlockPos m_31978_() {
        return this.f_19804_.m_135370_(DATA_START_POS);
    }

    public BlockState m_31980_() {
        return blockState;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    @Override
    public void m_8119_() {
        if (blockState.m_60795_()) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        time++;
        if (!this.m_20068_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
        if (!this.m_9236_().f_46443_) {
            if (this.m_20096_()) {
                BlockPos pos = this.m_20183_();
                // Minecraft also settles the block into replaceable spots such as tall grass or
                // water, and it copies TileEntityData into the new block entity. This stub places
                // only into air and never applies blockData.
                if (this.m_9236_().m_8055_(pos).m_60795_() && this.m_9236_().m_7731_(pos, blockState, 3)) {
                    this.m_146870_();
                } else {
                    this.m_146870_();
                    if (dropItem) {
                        // Minecraft also checks the entity-drops game rule before dropping, while
                        // this stub drops whenever dropItem is set.
                        this.m_19983_(new ItemStack(blockState.m_60734_()));
                    }
                }
            } else if (time > 600 || this.m_20186_() < this.m_9236_().m_141937_() - 64) {
                if (dropItem) {
                    this.m_19983_(new ItemStack(blockState.m_60734_()));
                }
                this.m_146870_();
            }
        }
        this.m_20256_(this.m_20184_().m_82490_(0.98D));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("BlockState", NbtUtils.m_129202_(blockState));
        tag.m_128405_("Time", time);
        tag.m_128379_("DropItem", dropItem);
        if (blockData != null) {
            tag.m_128365_("TileEntityData", blockData);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Unlike Minecraft, this stub reads no HurtEntities or fall-damage tags, so a landing
        // block hurts nothing it falls on.
        this.blockState = NbtUtils.m_247651_(this.m_9236_().m_246945_(Registries.f_256747_), tag.m_128469_("BlockState"));
        this.time = tag.m_128451_("Time");
        if (tag.m_128425_("DropItem", 99)) {
            this.dropItem = tag.m_128471_("DropItem");
        }
        if (tag.m_128425_("TileEntityData", 10)) {
            this.blockData = tag.m_128469_("TileEntityData");
        }
        if (this.blockState.m_60795_()) {
            this.blockState = Blocks.f_50069_.m_49966_();
        }
    }
}
