/*
 * Draws the client-side visuals of the spacetime sword time stop as translucent boxes around two
 * optional centres read from SpacetimeSwordTimeStopClientState. render is driven by
 * RenderLevelStageEvent and acts only at the after-entities stage. It makes each centre
 * camera-relative, then draws up to six staggered, growing, fading cubes for the world centre and
 * one purple box for the space-slash centre. Every box goes through renderBox, which writes filled
 * faces into TRANSLUCENT_FACES through renderFilledBox, face and vertex, and writes edges into a
 * second render type. render then calls m_109912_ on both types in that order.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.network.SpacetimeSwordTimeStopClientState;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

public final class SpacetimeSwordTimeStopRenderer {
    /**
     * Timing for the world cubes: cube i appears i*4 ticks after the start, fades over the last 20
     * of its 40 ticks, and its half-size grows linearly; with six palette entries the last cube
     * starts at 20 ticks and is gone at 60.
     */
    private static final float CUBE_INTERVAL_TICKS = 4.0f;
    private static final float CUBE_FADE_START_TICKS = 20.0f;
    private static final float CUBE_FADE_TICKS = 20.0f;
    private static final float CUBE_LIFETIME_TICKS = 40.0f;
    private static final double CUBE_GROWTH_PER_TICK = 2.1333333333333333;

    /**
     * A quad render type with no texture whose vertices carry only position and colour, matching
     * what vertex writes; the shader, transparency, depth, culling and write-mask states all come
     * from ModRenderStateAccess.
     */
    private static final RenderType TRANSLUCENT_FACES = RenderType.m_173215_(
            "vskillmkill97_spacetime_sword_translucent_faces",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            1536,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(ModRenderStateAccess.POSITION_COLOR_SHADER_STATE)
                    .m_110685_(ModRenderStateAccess.TRANSLUCENT_STATE)
                    .m_110663_(ModRenderStateAccess.LEQUAL_DEPTH_STATE)
                    .m_110661_(ModRenderStateAccess.NO_CULL_STATE)
                    .m_110687_(ModRenderStateAccess.COLOR_STATE)
                    .m_110691_(false)
    );

    /**
     * The private constructor leaves only the static methods.
     */
    private SpacetimeSwordTimeStopRenderer() {
    }

    public static void render(RenderLevelStageEvent event) {
        // Every other stage returns at once, so the boxes are drawn in one stage of the level
        // render only.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }

        Vec3 worldCenter = SpacetimeSwordTimeStopClientState.getWorldCenter();
        Vec3 spaceSlashCenter = SpacetimeSwordTimeStopClientState.getSpaceSlashCenter();
        // Nothing is drawn while the client state holds neither centre; each centre is handled on
        // its own below.
        if (worldCenter == null && spaceSlashCenter == null) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        PoseStack poseStack = event.getPoseStack();
        // Each centre has the camera position subtracted, so box corners are built in
        // camera-relative coordinates.
        Vec3 cameraPos = event.getCamera().m_90583_();

        if (worldCenter != null) {
            // The partial tick is added to the whole-tick counter so growth and fade move smoothly
            // between ticks.
            renderWorldCubes(poseStack, bufferSource, worldCenter.m_82546_(cameraPos),
                    SpacetimeSwordTimeStopClientState.getWorldElapsedTicks() + event.getPartialTick());
        }

        if (spaceSlashCenter != null) {
            renderSpaceSlashField(poseStack, bufferSource, spaceSlashCenter.m_82546_(cameraPos),
                    SpacetimeSwordTimeStopClientState.getSpaceSlashElapsedTicks() + event.getPartialTick(),
                    SpacetimeSwordTimeStopClientState.getSpaceSlashPhase());
        }

        // Both render types used by renderBox are passed here, faces before lines, once every box
        // for this call has been written.
        bufferSource.m_109912_(TRANSLUCENT_FACES);
        bufferSource.m_109912_(RenderType.m_110504_());
    }

    private static void renderWorldCubes(PoseStack poseStack, MultiBufferSource bufferSource, Vec3 localCenter, float elapsedTicks) {
        // There is one colour per cube, so the palette length sets the cube count; the array is
        // rebuilt on every call.
        float[][] palette = new float[][]{
                {1.00f, 0.20f, 0.46f},
                {0.18f, 0.85f, 1.00f},
                {1.00f, 0.82f, 0.12f},
                {0.63f, 0.28f, 1.00f},
                {0.24f, 1.00f, 0.52f},
                {1.00f, 0.40f, 0.12f}
        };

        for (int i = 0; i < palette.length; i++) {
            float localElapsed = elapsedTicks - i * CUBE_INTERVAL_TICKS;
            // A cube that has not started yet (local elapsed at or below zero) or is past its
            // 40-tick lifetime is skipped.
            if (localElapsed <= 0.0f || localElapsed >= CUBE_LIFETIME_TICKS) {
                continue;
            }

            // Example for cube 0 at elapsedTicks 30: fadeProgress (30-20)/20 = 0.5, fade 0.5,
            // extent 0.12 + 30*2.1333 = 64.12, fill alpha round(58*0.5) = 29; before 20 ticks fade
            // stays 1 and fill alpha stays 58.
            float fadeProgress = Mth.m_14036_((localElapsed - CUBE_FADE_START_TICKS) / CUBE_FADE_TICKS, 0.0f, 1.0f);
            float fade = 1.0f - fadeProgress;
            double extent = 0.12 + localElapsed * CUBE_GROWTH_PER_TICK;
            float[] color = palette[i];

            renderBox(poseStack, bufferSource, localCenter, extent,
                    color[0], color[1], color[2], Math.round(58.0f * fade), fade);
        }
    }

    private static void renderSpaceSlashField(PoseStack poseStack, MultiBufferSource bufferSource, Vec3 localCenter, float elapsedTicks, int phase) {
        // In phase 1 the half-size grows from 0 to 8 over 30 ticks, reaching 4 at 15 ticks; any
        // other phase uses 8 at once.
        double extent = phase == 1 ? 8.0 * Mth.m_14036_(elapsedTicks / 30.0f, 0.0f, 1.0f) : 8.0;
        // Skips the near-zero box at the very start of phase 1.
        if (extent <= 0.01) {
            return;
        }

        // Phase 2 draws stronger, with fill alpha 62 and edge alpha 0.95, against 42 and 0.72 in
        // other phases.
        float alpha = phase == 2 ? 0.95f : 0.72f;
        renderBox(poseStack, bufferSource, localCenter, extent, 0.78f, 0.22f, 1.0f, phase == 2 ? 62 : 42, alpha);
    }

    /**
     * Draws an axis-aligned cube spanning center±extent on each axis, so extent is half the side
     * length; faces take an int alpha from 0 to 255, edges a float alpha.
     */
    private static void renderBox(PoseStack poseStack, MultiBufferSource bufferSource, Vec3 center, double extent,
                                  float r, float g, float b, int fillAlpha, float lineAlpha) {
        // The push here and the pop at the end wrap both draws, so the pose stack is left as it
        // was.
        poseStack.m_85836_();
        PoseStack.Pose pose = poseStack.m_85850_();

        VertexConsumer fillBuffer = bufferSource.m_6299_(TRANSLUCENT_FACES);
        renderFilledBox(fillBuffer, pose,
                center.f_82479_ - extent, center.f_82480_ - extent, center.f_82481_ - extent,
                center.f_82479_ + extent, center.f_82480_ + extent, center.f_82481_ + extent,
                r, g, b, fillAlpha);

        VertexConsumer lineBuffer = bufferSource.m_6299_(RenderType.m_110504_());
        LevelRenderer.m_109608_(poseStack, lineBuffer,
                center.f_82479_ - extent, center.f_82480_ - extent, center.f_82481_ - extent,
                center.f_82479_ + extent, center.f_82480_ + extent, center.f_82481_ + extent,
                r, g, b, lineAlpha);

        poseStack.m_85849_();
    }

    /**
     * Converts 0–1 colour components to 0–255 ints (0.78 becomes 199) and emits six quads, 24
     * vertices in all, one quad per side of the box.
     */
    private static void renderFilledBox(VertexConsumer consumer, PoseStack.Pose pose,
                                        double minX, double minY, double minZ,
                                        double maxX, double maxY, double maxZ,
                                        float r, float g, float b, int alpha) {
        int red = Math.round(r * 255.0f);
        int green = Math.round(g * 255.0f);
        int blue = Math.round(b * 255.0f);

        face(consumer, pose, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, red, green, blue, alpha);
        face(consumer, pose, minX, maxY, minZ, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, red, green, blue, alpha);
        face(consumer, pose, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, minY, minZ, red, green, blue, alpha);
        face(consumer, pose, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, red, green, blue, alpha);
        face(consumer, pose, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, red, green, blue, alpha);
        face(consumer, pose, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxX, minY, maxZ, red, green, blue, alpha);
    }

    /**
     * Emits one quad as four consecutive vertices in the given corner order, all with the same
     * colour.
     */
    private static void face(VertexConsumer consumer, PoseStack.Pose pose,
                             double x1, double y1, double z1,
                             double x2, double y2, double z2,
                             double x3, double y3, double z3,
                             double x4, double y4, double z4,
                             int r, int g, int b, int a) {
        vertex(consumer, pose, x1, y1, z1, r, g, b, a);
        vertex(consumer, pose, x2, y2, z2, r, g, b, a);
        vertex(consumer, pose, x3, y3, z3, r, g, b, a);
        vertex(consumer, pose, x4, y4, z4, r, g, b, a);
    }

    /**
     * Writes one vertex: its position is transformed by the pose's matrix, then the colour is set
     * and the vertex is completed; the double coordinates are narrowed to float here.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose,
                               double x, double y, double z,
                               int r, int g, int b, int a) {
        consumer.m_252986_(pose.m_252922_(), (float) x, (float) y, (float) z)
                .m_6122_(r, g, b, a)
                .m_5752_();
    }
}
