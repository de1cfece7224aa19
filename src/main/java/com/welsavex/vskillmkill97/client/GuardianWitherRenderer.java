/*
 * Reuses the wither boss renderer unchanged; the subclass only passes the context through.
 */
package com.welsavex.vskillmkill97.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WitherBossRenderer;

public final class GuardianWitherRenderer extends WitherBossRenderer {

    public GuardianWitherRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
