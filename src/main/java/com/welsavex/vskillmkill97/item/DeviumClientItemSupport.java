/*
 * Registers client item extensions whose custom renderer is a DeviumItemRenderer.
 */
package com.welsavex.vskillmkill97.item;

import com.welsavex.vskillmkill97.client.DeviumItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class DeviumClientItemSupport {
    private DeviumClientItemSupport() {
    }

    public static void initialize(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private DeviumItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on first request and reused afterwards. Each initialize
                // call creates its own extensions object and therefore its own renderer.
                if (renderer == null) {
                    renderer = new DeviumItemRenderer();
                }
                return renderer;
            }
        });
    }
}
