// Stand-in for Minecraft's BlockStateProperties (host code that cannot be had here).
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final BooleanProperty f_61448_ = BooleanProperty.create("powered");
}
