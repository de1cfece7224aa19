// Stand-in for Minecraft's ParticleType (host code that cannot be had here).
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
