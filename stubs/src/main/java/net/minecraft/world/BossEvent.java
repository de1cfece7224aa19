// Stand-in for Minecraft's BossEvent (host code that cannot be had here).
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/** A boss bar: a title and a style. */
public abstract class BossEvent {
    public enum BossBarColor {
        PINK,
        BLUE,
        RED,
        GREEN,
        YELLOW,
        PURPLE,
        WHITE
    }

    public enum BossBarOverlay {
        PROGRESS,
        NOTCHED_6,
        NOTCHED_10,
        NOTCHED_12,
        NOTCHED_20
    }

    private final UUID id;
    protected Component name;
    protected BossBarOverlay overlay;

    /**
     * Color is dropped in this stub; Minecraft's BossEvent keeps it.
     */
    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.overlay = overlay;
    }

    public UUID getId() {
        return id;
    }

    public Component getName() {
        return name;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    /**
     * Empty here; Minecraft's BossEvent stores the progress.
     */
    public void m_142711_(float progress) {
    }

    public BossBarOverlay getOverlay() {
        return overlay;
    }
}
