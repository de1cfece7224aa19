// Stand-in for Minecraft's SoundInstance (host code that cannot be had here).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    double m_7772_();

    enum Attenuation {
        NONE,
        LINEAR
    }
}
