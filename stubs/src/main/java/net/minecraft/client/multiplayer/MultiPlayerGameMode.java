// Stand-in for Minecraft's MultiPlayerGameMode (host code that cannot be had here): sends the player's menu actions to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    /** The packets this client sends to the server (in this process, handled at once). */
    public interface ServerConnection {
        void clickMenuButton(int containerId, int buttonId);

        void clickSlot(int containerId, int slotId, int button, ClickType clickType);
    }

    private final ServerConnection connection;

    public MultiPlayerGameMode(ServerConnection connection) {
        this.connection = connection;
    }

    /** A menu button press: the server's open menu with that id gets the button id. */
    public void m_105208_(int containerId, int buttonId) {
        connection.clickMenuButton(containerId, buttonId);
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        connection.clickSlot(containerId, slotId, button, clickType);
    }
}
