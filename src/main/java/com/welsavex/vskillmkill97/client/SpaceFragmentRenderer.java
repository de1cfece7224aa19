/*
 * Supplies the client renderer for SpaceFragmentEntity: it adds no drawing of its own, hands every
 * render call to the base EntityRenderer, and reports one fixed texture location for any entity.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.SpaceFragmentEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class SpaceFragmentRenderer extends EntityRenderer<SpaceFragmentEntity> {
    /**
     * Built once and returned by m_5478_ for every entity, whatever its state.
     */
    private static final ResourceLocation UNUSED_TEXTURE = new ResourceLocation("vskillmkill97", "textures/entity/welsavex.png");

    public SpaceFragmentRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Sets the inherited f_114477_ to zero, where ThrownBlockRenderer sets the same field to
        // 0.5.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(SpaceFragmentEntity entity, float yaw, float tickDelta, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        super.m_7392_(entity, yaw, tickDelta, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(SpaceFragmentEntity entity) {
        return UNUSED_TEXTURE;
    }
}
