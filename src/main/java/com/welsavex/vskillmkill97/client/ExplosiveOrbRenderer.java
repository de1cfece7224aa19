/*
 * Draws the explosive orb without a texture as two nested coloured cubes that pulse in size and
 * tumble about two axes over time. m_7392_ builds the pose and picks the colours from isGreenOrb.
 * renderCube then emits six faces through quad, and vertex writes each transformed, coloured
 * corner.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.ExplosiveOrbEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class ExplosiveOrbRenderer extends EntityRenderer<ExplosiveOrbEntity> {
    private static final ResourceLocation UNUSED_TEXTURE =
            new ResourceLocation("vsexampleuser", "textures/entity/exampleuser.png");

    public ExplosiveOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(ExplosiveOrbEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // Age in ticks plus the partial tick, so pulse and rotation move smoothly between ticks.
        float age = entity.f_19797_ + partialTick;
        // Scale factor that swings between 0.88 and 1.12; at age 0 it is 1.0, so the inner cube
        // starts at radius 0.16.
        float pulse = 1.0f + (float) Math.sin(age * 0.6f) * 0.12f;

        poseStack.m_85836_();
        // Angles grow by 11 and 7 per tick on two axes; both rotations sit inside the push, so
        // they do not reach the superclass call.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 11.0f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(age * 7.0f));

        VertexConsumer vertices = bufferSource.m_6299_(RenderType.m_110502_());
        // Both variants draw an inner cube of radius 0.16 with alpha 255, then an outer shell of
        // radius 0.34 with lower alpha: 130 for green, 120 for blue.
        if (entity.isGreenOrb()) {
            renderCube(vertices, poseStack.m_85850_(), 0.16f * pulse, 214, 255, 205, 255);
            renderCube(vertices, poseStack.m_85850_(), 0.34f * pulse, 30, 230, 70, 130);
        } else {
            renderCube(vertices, poseStack.m_85850_(), 0.16f * pulse, 190, 225, 255, 255);
            renderCube(vertices, poseStack.m_85850_(), 0.34f * pulse, 20, 90, 255, 120);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Axis-aligned cube centred on the pose origin with half-width radius, written as six quads
     * that all share one colour.
     */
    static void renderCube(VertexConsumer vertices, PoseStack.Pose pose, float radius, int red, int green,
                           int blue, int alpha) {
        float min = -radius;
        float max = radius;
        quad(vertices, pose, min, min, min, max, min, min, max, max, min, min, max, min, red, green, blue, alpha);
        quad(vertices, pose, max, min, max, min, min, max, min, max, max, max, max, max, red, green, blue, alpha);
        quad(vertices, pose, min, min, max, min, min, min, min, max, min, min, max, max, red, green, blue, alpha);
        quad(vertices, pose, max, min, min, max, min, max, max, max, max, max, max, min, red, green, blue, alpha);
        quad(vertices, pose, min, max, min, max, max, min, max, max, max, min, max, max, red, green, blue, alpha);
        quad(vertices, pose, min, min, max, max, min, max, max, min, min, min, min, min, red, green, blue, alpha);
    }

    /**
     * Writes the four corners in the order given; each face's winding comes from the order
     * renderCube passes them.
     */
    private static void quad(VertexConsumer vertices, PoseStack.Pose pose, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3,
                             float x4, float y4, float z4, int red, int green, int blue, int alpha) {
        vertex(vertices, pose, x1, y1, z1, red, green, blue, alpha);
        vertex(vertices, pose, x2, y2, z2, red, green, blue, alpha);
        vertex(vertices, pose, x3, y3, z3, red, green, blue, alpha);
        vertex(vertices, pose, x4, y4, z4, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer vertices, PoseStack.Pose pose, float x, float y, float z,
                               int red, int green, int blue, int alpha) {
        // Only the position, transformed by the pose matrix, and the colour are written before the
        // vertex is ended.
        vertices.m_252986_(pose.m_252922_(), x, y, z).m_6122_(red, green, blue, alpha).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(ExplosiveOrbEntity entity) {
        // m_7392_ never reads this location; the cubes are drawn from colour alone.
        return UNUSED_TEXTURE;
    }
}
