/*
 * Renders a meteor entity as two nested cubes, a small opaque pale core and a larger
 * semi-transparent golden shell, which tumble and pulse over time. The cubes are drawn with
 * ExplosiveOrbRenderer.renderCube inside their own pose push before control passes to the base
 * entity renderer.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.MeteorEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class MeteorRenderer extends EntityRenderer<MeteorEntity> {
    private static final ResourceLocation UNUSED_TEXTURE =
            new ResourceLocation("vskillmkill97", "textures/entity/welsavex.png");

    public MeteorRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.8F;
    }

    @Override
    public void m_7392_(MeteorEntity meteor, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        float time = meteor.f_19797_ + partialTicks;
        // pulse swings between 0.92 and 1.08; at time 0 it is 1, which gives cube sizes of 0.42
        // and 0.78.
        float pulse = 1.0F + (float) Math.sin(time * 0.35F) * 0.08F;

        poseStack.m_85836_();
        // The two rotation angles grow at 6 and 9 times the time, about two different axes.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 6.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(time * 9.0F));

        VertexConsumer vertices = bufferSource.m_6299_(RenderType.m_110502_());
        ExplosiveOrbRenderer.renderCube(vertices, poseStack.m_85850_(), 0.42F * pulse, 255, 255, 190, 255);
        ExplosiveOrbRenderer.renderCube(vertices, poseStack.m_85850_(), 0.78F * pulse, 255, 210, 16, 135);

        // The pose is restored before the superclass call, so the spin does not carry into its
        // rendering.
        poseStack.m_85849_();
        super.m_7392_(meteor, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MeteorEntity meteor) {
        return UNUSED_TEXTURE;
    }
}
