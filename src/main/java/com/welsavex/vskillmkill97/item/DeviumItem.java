package com.welsavex.vskillmkill97.item;

import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * The Devium ingot. The client draws it through the Devium renderer.
 */
public final class DeviumItem extends Item {
    public DeviumItem(Properties properties) {
        super(properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        DeviumClientItemSupport.initialize(consumer);
    }
}
