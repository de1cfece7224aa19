// Stand-in for Minecraft's LocalPlayer (host code that cannot be had here).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input();
    /** The sideways and forward movement this tick's input asked for. */
    public float leftImpulse;
    public float forwardImpulse;
    public boolean jumping;
    /** Hand swings shown for attack presses. */
    public int swings;
    /** Tells the server the open menu was closed (the container-close packet). */
    public Runnable closeContainerOnServer = () -> {
    };

    public LocalPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    @Override
    public void closeContainer() {
        closeContainerOnServer.run();
        super.closeContainer();
    }

    /** The client's part of the player's tick: read the input, let listeners change it, then move by it. */
    public void tickInput() {
        f_108618_.tick(this.m_6144_(), 0.3F);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        this.leftImpulse = f_108618_.f_108566_;
        this.forwardImpulse = f_108618_.f_108567_;
        this.jumping = f_108618_.f_108572_;
    }
}
