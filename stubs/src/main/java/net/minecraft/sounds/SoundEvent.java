// Stand-in for Minecraft's SoundEvent (host code that cannot be had here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A named sound; how far it is heard grows with its volume (16 blocks per 1.0 above 1.0). */
public final class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent m_262824_(ResourceLocation location) {
        return new SoundEvent(location);
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
