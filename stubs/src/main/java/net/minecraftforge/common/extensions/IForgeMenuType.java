// Stand-in for Forge's IForgeMenuType (host code that cannot be had here).
package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

/** What Forge adds to menu types: building the client menu from the server's extra data. */
public interface IForgeMenuType<T extends AbstractContainerMenu> {
    /** A menu type whose client menus are built by the factory from the opening packet's extra data. */
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }

    T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData);
}
