/*
 * Renders SingulariumArrowEntity with the stock ArrowRenderer model and returns one fixed texture
 * from the vskillmkill97 namespace for every arrow.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.SingulariumArrowEntity;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class SingulariumArrowRenderer extends ArrowRenderer<SingulariumArrowEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("vskillmkill97", "textures/entity/singularium_arrow.png");

    public SingulariumArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(SingulariumArrowEntity arrow) {
        return TEXTURE;
    }
}
