/*
 * A renderer for LaserBarrageZoneEntity that draws nothing of its own: the constructor sets
 * f_114477_ to 0, and m_5478_ returns one fixed texture location for every entity.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.LaserBarrageZoneEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class LaserBarrageZoneRenderer extends EntityRenderer<LaserBarrageZoneEntity> {
    private static final ResourceLocation UNUSED_TEXTURE = new ResourceLocation(
            "vskillmkill97",
            "textures/entity/welsavex.png");

    public LaserBarrageZoneRenderer(final EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(final LaserBarrageZoneEntity entity) {
        return UNUSED_TEXTURE;
    }
}
