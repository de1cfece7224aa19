/*
 * Registers three menu types, for the protector, condenser and large crafting station menus,
 * through a DeferredRegister that register(modEventBus) attaches to the bus. Each type comes from
 * IForgeMenuType.create, which on the client rebuilds the menu from the window id, the player
 * inventory and the extra buffer data sent when the menu is opened, by calling that menu's static
 * fromNetwork.
 */
package com.welsavex.vskillmkill97.registry;

import com.welsavex.vskillmkill97.menu.LargeCraftingStationMenu;
import com.welsavex.vskillmkill97.menu.SingulariumCondenserMenu;
import com.welsavex.vskillmkill97.menu.SingulariumProtectorMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.f_256798_, "vskillmkill97");

    public static final RegistryObject<MenuType<SingulariumProtectorMenu>> SINGULARIUM_PROTECTOR = MENUS.register(
            "singularium_protector",
            () -> IForgeMenuType.create(SingulariumProtectorMenu::fromNetwork)
    );
    public static final RegistryObject<MenuType<SingulariumCondenserMenu>> SINGULARIUM_CONDENSER = MENUS.register(
            "singularium_condenser",
            () -> IForgeMenuType.create(SingulariumCondenserMenu::fromNetwork)
    );
    public static final RegistryObject<MenuType<LargeCraftingStationMenu>> LARGE_CRAFTING_STATION = MENUS.register(
            "large_crafting_station",
            () -> IForgeMenuType.create(LargeCraftingStationMenu::fromNetwork)
    );

    private ModMenus() {
    }

    /**
     * This must run during mod construction so the menu types exist before any menu is opened.
     */
    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
