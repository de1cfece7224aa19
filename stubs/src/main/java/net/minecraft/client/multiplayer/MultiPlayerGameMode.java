// Stand-in for Minecraft's MultiPlayerGameMode (host code that cannot be had here): sends the player's item uses and menu actions to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    /** The packets this client sends to the server (in this process, handled at once). */
    public interface ServerConnection {
        void useItem(InteractionHand hand);

        void releaseUseItem();

        void clickMenuButton(int containerId, int buttonId);

        void clickSlot(int containerId, int slotId, int button, ClickType clickType);
    }

    private final ServerConnection connection;

    public MultiPlayerGameMode(ServerConnection connection) {
        this.connection = connection;
    }

    /** Right click in the air: run on the local player ({@code RightClickItem}, the item's use), then sent to the server. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
        InteractionResult result = event.getCancellationResult();
        if (!cancelled) {
            ItemStack stack = player.m_21120_(hand);
            InteractionResultHolder<ItemStack> holder = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
            if (holder.getObject() != stack) {
                player.setItemInHand(hand, holder.getObject());
            }
            result = holder.getResult();
        }
        connection.useItem(hand);
        return result;
    }

    /** The use key let go while an item is in use: sent to the server, then released on the local player. */
    public void releaseUsingItem(Player player) {
        connection.releaseUseItem();
        player.releaseUsingItem();
    }

    /** A menu button press: the server's open menu with that id gets the button id. */
    public void m_105208_(int containerId, int buttonId) {
        connection.clickMenuButton(containerId, buttonId);
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        connection.clickSlot(containerId, slotId, button, clickType);
    }
}
