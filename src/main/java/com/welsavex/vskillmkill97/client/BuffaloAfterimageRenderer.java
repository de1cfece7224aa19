/*
 * Draws the afterimage entity as one textured square, 4 units per side, centred halfway up the
 * entity. The square is rotated by the m_253208_ value and faded by the entity's fade value, up to
 * alpha 180.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.BuffaloAfterimageEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class BuffaloAfterimageRenderer extends EntityRenderer<BuffaloAfterimageEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("vskillmkill97", "textures/entity/welsavex.png");
    private static final float BILLBOARD_SIZE = 4.0F;

    public BuffaloAfterimageRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(BuffaloAfterimageEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Fade is scaled to 0..180 and clamped, so a fade of 0.5 gives alpha 90 and any value
        // above 1 stops at 180.
        int alpha = Math.max(0, Math.min(180, Math.round(entity.getFade(partialTick) * 180.0F)));
        // A fully faded image also returns before the super call.
        if (alpha <= 0) {
            return;
        }

        poseStack.m_85836_();
        // Raises the origin by half of m_20206_, so the square's centre sits at that height rather
        // than its bottom edge.
        poseStack.m_85837_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
        poseStack.m_252781_(this.f_114476_.m_253208_());
        // Scales the unit square, which spans -0.5..0.5, to 4 units per side.
        poseStack.m_85841_(BILLBOARD_SIZE, BILLBOARD_SIZE, BILLBOARD_SIZE);
        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer vertices = bufferSource.m_6299_(RenderType.m_110473_(this.m_5478_(entity)));
        vertex(vertices, pose, -0.5F, -0.5F, alpha);
        vertex(vertices, pose, 0.5F, -0.5F, alpha);
        vertex(vertices, pose, 0.5F, 0.5F, alpha);
        vertex(vertices, pose, -0.5F, 0.5F, alpha);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void vertex(VertexConsumer vertices, PoseStack.Pose pose, float x, float y, int alpha) {
        // Texture u runs 0..1 from left to right, and v = 0.5 - y flips the image so the top edge
        // at y = 0.5 samples v = 0. The normal is fixed at (0, 1, 0).
        vertices.m_252986_(pose.m_252922_(), x, y, 0.0F)
            .m_6122_(255, 255, 255, alpha)
            .m_7421_(x + 0.5F, 0.5F - y)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(LightTexture.f_173040_)
            .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
            .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(BuffaloAfterimageEntity entity) {
        return TEXTURE;
    }
}
