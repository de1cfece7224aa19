// Stand-in for Minecraft's SoundSource (host code that cannot be had here).
package net.minecraft.sounds;

/** The volume category a sound plays in. */
public enum SoundSource {
    HOSTILE("hostile"),
    PLAYERS("player");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
