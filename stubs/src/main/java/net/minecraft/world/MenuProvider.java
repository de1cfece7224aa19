// Stand-in for Minecraft's MenuProvider (host code that cannot be had here).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Something that can open a menu: its title and the constructor of the menu. */
public interface MenuProvider extends MenuConstructor {
    Component m_5446_();
}
