// Stand-in for Minecraft's BlockBehaviour (host code that cannot be had here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;

/** What every block does by default when the level places, removes, updates or uses it. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    /** Drops the block entity when a different block takes the cell. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_60734_() instanceof net.minecraft.world.level.block.EntityBlock && !state.m_60713_(newState.m_60734_())) {
            level.removeBlockEntity(pos);
        }
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                        boolean movedByPiston) {
    }

    public static class Properties {
        private float destroyTime;
        private float explosionResistance;
        /**
         * The sound defaults to metal in this stub, while Minecraft's block properties default to
         * the stone sound type.
         */
        private SoundType soundType = SoundType.f_56743_;
        private boolean requiresCorrectToolForDrops;
        private boolean hasCollision = true;
        private boolean isAir;
        private boolean isLiquid;
        private int signal;

        public static Properties m_284310_() {
            return new Properties();
        }

        public static Properties m_60926_(BlockBehaviour block) {
            Properties source = block.properties;
            Properties copy = new Properties();
            copy.destroyTime = source.destroyTime;
            copy.explosionResistance = source.explosionResistance;
            copy.soundType = source.soundType;
            copy.requiresCorrectToolForDrops = source.requiresCorrectToolForDrops;
            copy.hasCollision = source.hasCollision;
            copy.isAir = source.isAir;
            copy.isLiquid = source.isLiquid;
            copy.signal = source.signal;
            return copy;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            // Here air() also turns off collision. In Minecraft it only marks the block as air,
            // and collision is turned off separately with noCollission.
            this.hasCollision = false;
            return this;
        }

        public Properties liquid() {
            this.isLiquid = true;
            this.hasCollision = false;
            return this;
        }

        /** Redstone power this block gives to every neighbour. */
        public Properties signal(int signal) {
            this.signal = signal;
            return this;
        }

        public float destroyTime() {
            return destroyTime;
        }

        public float explosionResistance() {
            return explosionResistance;
        }

        public boolean requiresCorrectToolForDrops() {
            return requiresCorrectToolForDrops;
        }

        public boolean hasCollision() {
            return hasCollision;
        }

        public boolean isAir() {
            return isAir;
        }

        public boolean isLiquid() {
            return isLiquid;
        }

        public int signal() {
            return signal;
        }
    }
}
