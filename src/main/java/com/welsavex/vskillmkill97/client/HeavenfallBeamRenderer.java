/*
 * Draws HeavenfallBeamEntity as translucent white geometry made of triangle-built cylinders and
 * disks in HEAVENFALL_LIGHT. In phases 0 and 1 a thin charging beam thickens with charge progress.
 * Later phases draw three nested columns, a ground disk and rising streaks, all with alpha scaled
 * by fade. The visibility check always returns true, so the beam is drawn wherever the camera is.
 * The nested HeavenfallRenderType only supplies the state shards used to build the render type.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.HeavenfallBeamEntity;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class HeavenfallBeamRenderer extends EntityRenderer<HeavenfallBeamEntity> {

    /**
     * This is the value the texture override returns for every beam.
     */
    private static final ResourceLocation UNUSED_TEXTURE =
            new ResourceLocation("vskillmkill97", "textures/entity/welsavex.png");
    /**
     * Each slice of a cylinder adds six vertices, so one 40-slice column writes 240.
     */
    private static final int BEAM_SLICES = 40;
    private static final int STREAK_COUNT = 24;

    /**
     * TRIANGLES mode matches renderCylinder and renderDisk, which both emit complete three-vertex
     * triangles.
     */
    private static final RenderType HEAVENFALL_LIGHT = RenderType.m_173215_(
            "vskillmkill97_heavenfall_light",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            16384,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(HeavenfallRenderType.POSITION_COLOR)
                    .m_110685_(HeavenfallRenderType.TRANSLUCENT)
                    .m_110663_(HeavenfallRenderType.LEQUAL_DEPTH)
                    .m_110661_(HeavenfallRenderType.NO_CULLING)
                    .m_110687_(HeavenfallRenderType.COLOR_ONLY)
                    .m_110691_(false));

    public HeavenfallBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public boolean m_5523_(HeavenfallBeamEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        // Always true, so frustum and camera position never stop the beam from being drawn.
        return true;
    }

    @Override
    public void m_7392_(HeavenfallBeamEntity entity, float entityYaw, float partialTick,
                                PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        VertexConsumer vertices = bufferSource.m_6299_(HEAVENFALL_LIGHT);
        PoseStack.Pose pose = poseStack.m_85850_();
        // The beam's y values are used directly as pose-local coordinates; height is used only for
        // the streak wrap and clamp.
        float height = (float) entity.getBeamHeight();
        float bottomY = entity.getBeamBottomY();
        float topY = entity.getBeamTopY();
        int phase = entity.getPhase();

        // Phases 0 and 1 draw the thin charging beam; later phases draw the full column.
        if (phase == 0 || phase == 1) {
            // At charge 0.5 the core radius is 0.105 with alpha 235, the halo radius is 0.475 with
            // alpha 56, and the base disk radius is 2.0 with alpha 48.
            float startY = bottomY;
            float charge = entity.getChargeProgress(partialTick);
            renderCylinder(vertices, pose, 0.0F, 0.0F, startY, topY,
                    0.055F + charge * 0.10F, 8, 255, 255, 255, 235);
            // Below this threshold the halo and disk would be nearly invisible, so they are
            // skipped.
            if (charge > 0.01F) {
                renderCylinder(vertices, pose, 0.0F, 0.0F, startY, topY,
                        0.20F + charge * 0.55F, 16, 255, 255, 255,
                        Math.round(112.0F * charge));
                renderDisk(vertices, pose, 0.0F, 0.0F, startY,
                        0.80F + charge * 2.40F, 20, 255, 255, 255,
                        Math.round(96.0F * charge));
            }
            // Returning here keeps the full-column drawing below from running during charging.
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            return;
        }

        // Once fade is at or below 0.001, only the base renderer runs.
        float fade = entity.getFade(partialTick);
        if (fade > 0.001F) {
            // The three columns have radii 10, 7.4 and 3 with alphas 72, 118 and 196 at full fade;
            // where they overlap the alpha builds up, so the core looks brightest.
            renderCylinder(vertices, pose, 0.0F, 0.0F, bottomY, topY,
                    10.0F, BEAM_SLICES, 255, 255, 255, Math.round(72.0F * fade));
            renderCylinder(vertices, pose, 0.0F, 0.0F, bottomY, topY,
                    7.4F, BEAM_SLICES, 255, 255, 255, Math.round(118.0F * fade));
            renderCylinder(vertices, pose, 0.0F, 0.0F, bottomY, topY,
                    3.0F, BEAM_SLICES, 255, 255, 255, Math.round(196.0F * fade));
            // The marker height is made relative to the entity by subtracting m_20186_, then
            // lifted 0.04.
            renderDisk(vertices, pose, 0.0F, 0.0F,
                    entity.getMarkerY() - (float) entity.m_20186_() + 0.04F,
                    10.0F, BEAM_SLICES, 255, 255, 255, Math.round(88.0F * fade));
            renderRisingStreaks(vertices, pose, entity, partialTick, bottomY, height, fade);
        }

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void renderRisingStreaks(VertexConsumer vertices, PoseStack.Pose pose,
                                            HeavenfallBeamEntity entity, float partialTick,
                                            float bottomY, float height, float fade) {
        // Animation time combines the entity field f_19797_ with partialTick, so the streaks move
        // smoothly between ticks.
        float age = entity.f_19797_ + partialTick;
        for (int index = 0; index < STREAK_COUNT; index++) {
            // 24 evenly spaced angles (2π/24 apart), each with an extra index × 0.41 rad offset.
            float angle = (float) (6.2831855F * index / (double) STREAK_COUNT + index * 0.41F);
            // Radii from 8.9 to 9.71 place the streaks between the 7.4 and 10 columns.
            float radius = 8.9F + (index % 4) * 0.27F;
            float startX = Mth.m_14089_(angle) * radius;
            float startZ = Mth.m_14031_(angle) * radius;
            float travel = age * 3.25F + index * 19.0F;
            // The start wraps within the beam height at 3.25 units per tick; max(1, height) keeps
            // the modulo divisor at least 1. For example, index 0 at age 10 travels 32.5, and with
            // height 30 it starts 2.5 above bottomY.
            float startY = bottomY + (travel % Math.max(1.0F, height));
            float streakHeight = 10.0F + (index % 5) * 3.0F;
            // Streaks are 10 to 22 units tall and are clipped at the beam top.
            float topY = Math.min(bottomY + height, startY + streakHeight);
            renderCylinder(vertices, pose, startX, startZ, startY, topY,
                    0.045F, 6, 255, 255, 255, Math.round(205.0F * fade));
        }
    }

    private static void renderCylinder(VertexConsumer vertices, PoseStack.Pose pose,
                                       float centerX, float centerZ, float bottomY, float topY,
                                       float radius, int slices, int red, int green, int blue, int alpha) {
        // A zero or negative radius, an empty or inverted height span, or zero alpha writes no
        // vertices.
        if (radius <= 0.0F || topY <= bottomY || alpha <= 0) {
            return;
        }

        for (int index = 0; index < slices; index++) {
            float leftAngle = 6.2831855F * index / slices;
            float rightAngle = 6.2831855F * (index + 1) / slices;
            float leftX = centerX + Mth.m_14089_(leftAngle) * radius;
            float leftZ = centerZ + Mth.m_14031_(leftAngle) * radius;
            float rightX = centerX + Mth.m_14089_(rightAngle) * radius;
            float rightZ = centerZ + Mth.m_14031_(rightAngle) * radius;

            // Each slice is two triangles forming the quad between two angles; culling is
            // disabled, so both sides are visible.
            vertex(vertices, pose, leftX, bottomY, leftZ, red, green, blue, alpha);
            vertex(vertices, pose, rightX, bottomY, rightZ, red, green, blue, alpha);
            vertex(vertices, pose, rightX, topY, rightZ, red, green, blue, alpha);
            vertex(vertices, pose, leftX, bottomY, leftZ, red, green, blue, alpha);
            vertex(vertices, pose, rightX, topY, rightZ, red, green, blue, alpha);
            vertex(vertices, pose, leftX, topY, leftZ, red, green, blue, alpha);
        }
    }

    private static void renderDisk(VertexConsumer vertices, PoseStack.Pose pose,
                                   float centerX, float centerZ, float y, float radius,
                                   int slices, int red, int green, int blue, int alpha) {
        if (radius <= 0.0F || alpha <= 0) {
            return;
        }

        // A triangle fan: the centre plus two rim points for each slice, three vertices per slice.
        for (int index = 0; index < slices; index++) {
            float leftAngle = 6.2831855F * index / slices;
            float rightAngle = 6.2831855F * (index + 1) / slices;
            vertex(vertices, pose, centerX, y, centerZ, red, green, blue, alpha);
            vertex(vertices, pose, centerX + Mth.m_14089_(leftAngle) * radius, y,
                    centerZ + Mth.m_14031_(leftAngle) * radius, red, green, blue, alpha);
            vertex(vertices, pose, centerX + Mth.m_14089_(rightAngle) * radius, y,
                    centerZ + Mth.m_14031_(rightAngle) * radius, red, green, blue, alpha);
        }
    }

    private static void vertex(VertexConsumer vertices, PoseStack.Pose pose,
                               float x, float y, float z, int red, int green, int blue, int alpha) {
        // Every vertex goes through the pose's matrix, so all coordinates above are local to the
        // entity.
        vertices.m_252986_(pose.m_252922_(), x, y, z)
                .m_6122_(red, green, blue, alpha)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(HeavenfallBeamEntity entity) {
        return UNUSED_TEXTURE;
    }

    /**
     * Defines no rendering of its own; its fields just hold static shards from RenderType for
     * HEAVENFALL_LIGHT, and this class never creates an instance.
     */
    private abstract static class HeavenfallRenderType extends RenderType {
        private static final RenderStateShard.ShaderStateShard POSITION_COLOR =
                RenderType.f_173104_;
        private static final RenderStateShard.TransparencyStateShard TRANSLUCENT =
                RenderType.f_110139_;
        private static final RenderStateShard.DepthTestStateShard LEQUAL_DEPTH =
                RenderType.f_110113_;
        private static final RenderStateShard.CullStateShard NO_CULLING =
                RenderType.f_110110_;
        private static final RenderStateShard.WriteMaskStateShard COLOR_ONLY =
                RenderType.f_110115_;

        private HeavenfallRenderType() {
            super("unused", DefaultVertexFormat.f_85814_, VertexFormat.Mode.QUADS,
                    0, false, false, () -> {
                    }, () -> {
                    });
        }
    }
}
