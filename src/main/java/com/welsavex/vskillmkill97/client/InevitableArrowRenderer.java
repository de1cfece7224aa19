/*
 * Renders InevitableArrowEntity with the inherited arrow drawing. The only override returns the
 * fixed long-bow arrow texture for every entity, whatever its state.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.InevitableArrowEntity;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class InevitableArrowRenderer extends ArrowRenderer<InevitableArrowEntity> {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "vskillmkill97", "textures/entity/long_bow_of_the_inevitable_arrow.png");

    public InevitableArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(InevitableArrowEntity entity) {
        return TEXTURE;
    }
}
