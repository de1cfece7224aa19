// Stand-in for Forge's NetworkHooks (host code that cannot be had here).
package net.minecraftforge.network;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    /** The client side of opening a menu: it builds the client menu from the extra data and shows its screen. */
    @FunctionalInterface
    public interface ClientMenuOpener {
        void open(ServerPlayer player, AbstractContainerMenu serverMenu, int windowId, Component title, FriendlyByteBuf extraData);
    }

    private static volatile ClientMenuOpener clientMenuOpener = (player, serverMenu, windowId, title, extraData) -> {
    };

    private NetworkHooks() {
    }

    /** Set by the client in this process; until then opened menus exist on the server only. */
    public static void setClientMenuOpener(ClientMenuOpener opener) {
        clientMenuOpener = opener;
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buffer -> buffer.m_130064_(pos));
    }

    /**
     * Opens the provider's menu for the player on the server, then hands the window id, title and
     * the extra data the writer produced to the client side.
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        extraData.readerIndex(0);
        if (extraData.readableBytes() > 32600) {
            throw new IllegalArgumentException("Invalid PacketBuffer for openGui, found " + extraData.readableBytes() + " bytes");
        }
        OptionalInt windowId = player.openMenu(containerSupplier);
        if (windowId.isPresent()) {
            clientMenuOpener.open(player, player.f_36096_, windowId.getAsInt(), containerSupplier.m_5446_(), extraData);
        }
    }
}
