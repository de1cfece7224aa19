// Stand-in for Forge's NetworkHooks (host code that cannot be had here).
package net.minecraftforge.network;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private NetworkHooks() {
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buffer -> buffer.m_130064_(pos));
    }

    /**
     * Opens the provider's menu for the player on the server, then sends the window id, menu
     * type, title and the extra data the writer produced to the player's client. When that
     * client is the one in this process, it builds its copy of the menu from the extra data
     * with its own player's inventory, makes it its open menu and shows its screen.
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        extraData.readerIndex(0);
        if (extraData.readableBytes() > 32600) {
            throw new IllegalArgumentException("The extra data for opening a screen is too large: " + extraData.readableBytes() + " bytes (at most 32600)");
        }
        OptionalInt windowId = player.openMenu(containerSupplier);
        if (windowId.isEmpty() || player != NetworkRegistry.getLocalClientPlayer()) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        LocalPlayer clientPlayer = client == null ? null : client.f_91074_;
        if (clientPlayer == null) {
            return;
        }
        AbstractContainerMenu clientMenu = player.f_36096_.getType().create(windowId.getAsInt(), clientPlayer.m_150109_(), extraData);
        clientPlayer.f_36096_ = clientMenu;
        player.initMenu(player.f_36096_);
        MenuScreens.create(clientMenu, client, containerSupplier.m_5446_());
    }
}
