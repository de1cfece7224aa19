/*
 * Renders InevitableArrowRainEntity with the inherited arrow drawing, changing only the texture.
 * The override returns the same long-bow arrow texture that InevitableArrowRenderer uses, so rain
 * arrows and single arrows share one image.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.InevitableArrowRainEntity;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class InevitableArrowRainRenderer extends ArrowRenderer<InevitableArrowRainEntity> {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "vskillmkill97", "textures/entity/long_bow_of_the_inevitable_arrow.png");

    public InevitableArrowRainRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(InevitableArrowRainEntity entity) {
        return TEXTURE;
    }
}
