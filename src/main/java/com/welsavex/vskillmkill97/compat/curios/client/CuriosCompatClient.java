/*
 * Registers SingulariumProtectorCurioRenderer with the Curios client renderer registry for both
 * SINGULARIUM_PROTECTOR and PROTECTOR_OF_EXISTENCE. registerRenderers calls get() on both item
 * registry objects, so those items must be registered before it runs.
 */
package com.welsavex.vskillmkill97.compat.curios.client;

import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

public final class CuriosCompatClient {
    private CuriosCompatClient() {
    }

    public static void registerRenderers() {
        CuriosRendererRegistry.register((Item) ModItems.SINGULARIUM_PROTECTOR.get(), SingulariumProtectorCurioRenderer::new);
        CuriosRendererRegistry.register((Item) ModItems.PROTECTOR_OF_EXISTENCE.get(), SingulariumProtectorCurioRenderer::new);
    }
}
