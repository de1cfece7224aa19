// Stand-in for Minecraft's MenuScreens (host code that cannot be had here): which screen each menu type opens.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuScreens {
    private static final Logger LOGGER = LoggerFactory.getLogger(MenuScreens.class);
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    public static synchronized <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.put(type, constructor) != null) {
            throw new IllegalStateException("Duplicate registration for " + type);
        }
    }

    @Nullable
    public static synchronized ScreenConstructor<?, ?> constructor(MenuType<?> type) {
        return SCREENS.get(type);
    }

    /** The client side of a menu the server opened: shows the screen registered for the client menu's type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean create(AbstractContainerMenu menu, Minecraft minecraft, Component title) {
        // Takes a menu that is already built. Minecraft's MenuScreens instead builds the menu from
        // a type and a window id before making the screen.
        ScreenConstructor constructor = constructor(menu.getType());
        if (constructor == null) {
            LOGGER.warn("Failed to create screen for menu type: {}", menu.getType());
            return false;
        }
        minecraft.m_91152_((Screen) constructor.create(menu, minecraft.f_91074_.m_150109_(), title));
        return true;
    }
}
