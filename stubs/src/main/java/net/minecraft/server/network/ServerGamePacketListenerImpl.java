// Stand-in for Minecraft's ServerGamePacketListenerImpl (host code that cannot be had here).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** The server end of one player's connection. There is no network here: a packet sent to the client goes nowhere. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9829_(Packet<?> packet) {
    }

    /** Moves the player on the server and tells the client where it now is. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.m_7678_(x, y, z, yRot, xRot);
    }

    /** The connection's tick: the player's own tick (see ServerPlayer.doTick). */
    public void tick() {
        player.doTick();
    }

    private final List<Object> channelMessages = new ArrayList<>();

    /** Messages of mod channels sent to this player (the latest 1024), as its client decoded them, in order. */
    public List<Object> channelMessages() {
        return channelMessages;
    }

    /** The open menu when its window id is the one the client names and it is still valid; otherwise null. */
    private net.minecraft.world.inventory.AbstractContainerMenu openMenu(int containerId) {
        net.minecraft.world.inventory.AbstractContainerMenu menu = player.f_36096_;
        if (menu == null || menu.f_38840_ != containerId || player.m_5833_()) {
            return null;
        }
        if (!menu.m_6875_(player)) {
            player.closeContainer();
            return null;
        }
        return menu;
    }

    /** The client clicked a slot of its open menu (slot -999: outside the window); the server does the same click. */
    public void handleContainerClick(int containerId, int slotId, int button,
                                     net.minecraft.world.inventory.ClickType clickType) {
        net.minecraft.world.inventory.AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null) {
            menu.clicked(slotId, button, clickType, player);
            menu.broadcastChanges();
        }
    }

    /** The client pressed a button of its open menu's screen. */
    public void handleContainerButtonClick(int containerId, int buttonId) {
        net.minecraft.world.inventory.AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null && menu.m_6366_(player, buttonId)) {
            menu.broadcastChanges();
        }
    }

    /** The client closed its menu screen. */
    public void handleContainerClose(int containerId) {
        if (player.f_36096_ != null && player.f_36096_.f_38840_ == containerId) {
            player.closeContainer();
        }
    }
}
