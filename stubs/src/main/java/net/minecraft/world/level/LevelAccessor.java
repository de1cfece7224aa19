// Stand-in for Minecraft's LevelAccessor (host code that cannot be had here).
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
