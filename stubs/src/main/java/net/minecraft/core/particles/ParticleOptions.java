// Stand-in for Minecraft's ParticleOptions (host code that cannot be had here).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
