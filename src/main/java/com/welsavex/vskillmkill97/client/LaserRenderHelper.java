/*
 * Draws laser beams as four-sided tubes and draws a slash trace as a flat two-sided sheet, all
 * into one MultiBufferSource render type. Each public colour method forwards to renderColored with
 * a fixed core colour, a glow colour and alpha, and core and glow radii. renderColored builds a
 * frame from the direction and draws a narrow core layer and a wider glow layer with
 * renderBeamLayer, which gets its corners from beamCorners and writes them through beamVertex.
 * renderSpaceSlashTrace builds the same kind of frame but draws one sheet through
 * renderFlatTraceSheet and traceVertex. Each drawing path wraps its work in m_85836_ and m_85849_
 * calls on the pose stack.
 */
package com.welsavex.vskillmkill97.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class LaserRenderHelper {
    private LaserRenderHelper() {
    }

    /**
     * Red beam: a near-white core of radius 0.06 inside a red glow of radius 0.24, whose alpha is
     * 72 before fading.
     */
    public static void render(PoseStack poseStack, MultiBufferSource bufferSource, Vec3 start, Vec3 direction, double length, float fade) {
        renderColored(poseStack, bufferSource, start, direction, length, fade,
                255, 255, 255,
                255, 28, 28, 72, 0.06, 0.24);
    }

    /**
     * Pale blue-white glow with wider radii of 0.16 and 0.55 and a glow alpha of 120.
     */
    public static void renderWhite(PoseStack poseStack, MultiBufferSource bufferSource, Vec3 start, Vec3 direction, double length, float fade) {
        renderColored(poseStack, bufferSource, start, direction, length, fade,
                255, 255, 255,
                225, 240, 255, 120, 0.16, 0.55);
    }

    /**
     * Yellow core and amber glow, with the same 0.16 and 0.55 radii as the white beam but a
     * stronger glow alpha of 145.
     */
    public static void renderYellow(PoseStack poseStack, MultiBufferSource bufferSource, Vec3 start, Vec3 direction, double length, float fade) {
        renderColored(poseStack, bufferSource, start, direction, length, fade,
                255, 242, 96,
                255, 188, 12, 145, 0.16, 0.55);
    }

    /**
     * Orange beam with the red beam's radii and a glow alpha of 105.
     */
    public static void renderOrange(PoseStack poseStack, MultiBufferSource bufferSource, Vec3 start, Vec3 direction, double length, float fade) {
        renderColored(poseStack, bufferSource, start, direction, length, fade,
                255, 235, 170,
                255, 104, 8, 105, 0.06, 0.24);
    }

    /**
     * The widest beam of the set, with radii 0.24 and 0.96 and the highest glow alpha, 185.
     */
    public static void renderGreenDeathRay(PoseStack poseStack, MultiBufferSource bufferSource, Vec3 start, Vec3 direction, double length, float fade) {
        renderColored(poseStack, bufferSource, start, direction, length, fade,
                235, 255, 225,
                24, 255, 76, 185, 0.24, 0.96);
    }

    public static void renderSpaceSlashTrace(PoseStack poseStack, MultiBufferSource bufferSource, Vec3 start, Vec3 direction, double length, float fade) {
        // Draws nothing when the direction's m_82556_ value is at most 1.0E-6, or when length or
        // fade is not positive, so nothing below runs with a near-zero direction.
        if (direction.m_82556_() <= 1.0E-6 || length <= 0.0 || fade <= 0.0F) {
            return;
        }

        Vec3 forward = direction.m_82541_();
        // Picks one of two fixed reference vectors by the magnitude of forward's f_82480_
        // component, by the same rule renderColored uses, and derives side and then wideAxis from
        // forward and that reference.
        Vec3 reference = Math.abs(forward.f_82480_) > 0.9 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 side = forward.m_82537_(reference).m_82541_();
        Vec3 wideAxis = forward.m_82537_(side).m_82541_();
        Vec3 end = start.m_82549_(forward.m_82490_(length));
        float clampedFade = Mth.m_14036_(fade, 0.0F, 1.0F);

        poseStack.m_85836_();
        VertexConsumer vertices = bufferSource.m_6299_(RenderType.m_110502_());
        PoseStack.Pose pose = poseStack.m_85850_();
        // A pure white sheet with half-width 0.10 along wideAxis; its alpha is the clamped fade
        // scaled to 255, so fade 0.5 gives Math.round(127.5) = 128, and the 0.0 normalOffset
        // zeroes the normal term added in renderFlatTraceSheet.
        renderFlatTraceSheet(vertices, pose, start, end, wideAxis, 0.10, 255, 255, 255, Math.round(255.0F * clampedFade), 0.0);
        poseStack.m_85849_();
    }

    /**
     * Every coloured beam goes through here: the core and the glow are two layers around the same
     * start-end axis, and both are written into one buffer fetched once.
     */
    private static void renderColored(PoseStack poseStack, MultiBufferSource bufferSource, Vec3 start, Vec3 direction, double length, float fade,
                                      int coreRed, int coreGreen, int coreBlue,
                                      int glowRed, int glowGreen, int glowBlue, int glowAlpha,
                                      double coreRadius, double glowRadius) {
        if (direction.m_82556_() <= 1.0E-6 || length <= 0.0 || fade <= 0.0F) {
            return;
        }

        Vec3 forward = direction.m_82541_();
        Vec3 reference = Math.abs(forward.f_82480_) > 0.9 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 right = forward.m_82537_(reference).m_82541_();
        Vec3 up = forward.m_82537_(right).m_82541_();
        Vec3 end = start.m_82549_(forward.m_82490_(length));
        float clampedFade = Mth.m_14036_(fade, 0.0F, 1.0F);
        // The core alpha follows the fade over 0..255, while the glow scales its own base alpha,
        // so fade 0.5 gives a core alpha of 128 and, for the red beam's glow base of 72, a glow
        // alpha of 36.
        int alphaCore = Math.round(255.0F * clampedFade);
        int alphaGlow = Math.round(glowAlpha * clampedFade);

        poseStack.m_85836_();
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110502_());
        // The core is written before the glow into the same buffer, so the wider glow follows it
        // in vertex order.
        renderBeamLayer(buffer, poseStack.m_85850_(), start, end, right, up, coreRadius, coreRed, coreGreen, coreBlue, alphaCore);
        renderBeamLayer(buffer, poseStack.m_85850_(), start, end, right, up, glowRadius, glowRed, glowGreen, glowBlue, alphaGlow);
        poseStack.m_85849_();
    }

    /**
     * Writes four side faces of four vertices each, joining each start corner and its neighbour to
     * the matching end corners, then writes one four-vertex face at end.
     */
    private static void renderBeamLayer(VertexConsumer buffer, PoseStack.Pose pose, Vec3 start, Vec3 end, Vec3 right, Vec3 up, double radius, int red, int green, int blue, int alpha) {
        Vec3[] startCorners = beamCorners(start, right, up, radius);
        Vec3[] endCorners = beamCorners(end, right, up, radius);

        for (int index = 0; index < 4; index++) {
            // The & 3 wraps the neighbour index, so the last face joins corner 3 back to corner 0.
            int nextIndex = (index + 1) & 3;
            beamVertex(buffer, pose, startCorners[index], red, green, blue, alpha);
            beamVertex(buffer, pose, startCorners[nextIndex], red, green, blue, alpha);
            beamVertex(buffer, pose, endCorners[nextIndex], red, green, blue, alpha);
            beamVertex(buffer, pose, endCorners[index], red, green, blue, alpha);
        }

        beamVertex(buffer, pose, endCorners[0], red, green, blue, alpha);
        beamVertex(buffer, pose, endCorners[1], red, green, blue, alpha);
        beamVertex(buffer, pose, endCorners[2], red, green, blue, alpha);
        beamVertex(buffer, pose, endCorners[3], red, green, blue, alpha);
    }

    /**
     * Builds one quad between start and end, offset on each side by halfWidth along wideAxis and
     * moved along a normal by normalOffset; the normal comes from the start-end direction and
     * wideAxis. The quad is then written twice with opposite vertex order.
     */
    private static void renderFlatTraceSheet(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            Vec3 start,
            Vec3 end,
            Vec3 wideAxis,
            double halfWidth,
            int red,
            int green,
            int blue,
            int alpha,
            double normalOffset
    ) {
        Vec3 side = wideAxis.m_82490_(halfWidth);
        Vec3 normal = end.m_82546_(start).m_82541_().m_82537_(wideAxis).m_82541_().m_82490_(normalOffset);

        Vec3 startLeft = start.m_82549_(side).m_82549_(normal);
        Vec3 startRight = start.m_82546_(side).m_82549_(normal);
        Vec3 endLeft = end.m_82546_(side).m_82549_(normal);
        Vec3 endRight = end.m_82549_(side).m_82549_(normal);

        // Both windings, so the sheet is visible from either side
        traceVertex(buffer, pose, startLeft, red, green, blue, alpha);
        traceVertex(buffer, pose, startRight, red, green, blue, alpha);
        traceVertex(buffer, pose, endLeft, red, green, blue, alpha);
        traceVertex(buffer, pose, endRight, red, green, blue, alpha);
        traceVertex(buffer, pose, endRight, red, green, blue, alpha);
        traceVertex(buffer, pose, endLeft, red, green, blue, alpha);
        traceVertex(buffer, pose, startRight, red, green, blue, alpha);
        traceVertex(buffer, pose, startLeft, red, green, blue, alpha);
    }

    /**
     * Returns four corners around center from the plus and minus combinations of rightOffset and
     * upOffset. Neighbouring indices, including 3 and 0, differ in only one offset, and
     * renderBeamLayer relies on that order to join adjacent corners into faces.
     */
    private static Vec3[] beamCorners(Vec3 center, Vec3 right, Vec3 up, double radius) {
        Vec3 rightOffset = right.m_82490_(radius);
        Vec3 upOffset = up.m_82490_(radius);
        return new Vec3[]{
                center.m_82549_(rightOffset).m_82549_(upOffset),
                center.m_82546_(rightOffset).m_82549_(upOffset),
                center.m_82546_(rightOffset).m_82546_(upOffset),
                center.m_82549_(rightOffset).m_82546_(upOffset)
        };
    }

    private static void beamVertex(VertexConsumer buffer, PoseStack.Pose pose, Vec3 position, int red, int green, int blue, int alpha) {
        // Coordinates are narrowed from double to float and passed with the pose's m_252922_
        // matrix; the colour ints go straight to m_6122_.
        buffer.m_252986_(pose.m_252922_(), (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
                .m_6122_(red, green, blue, alpha)
                .m_5752_();
    }

    private static void traceVertex(VertexConsumer buffer, PoseStack.Pose pose, Vec3 position, int red, int green, int blue, int alpha) {
        // Identical to beamVertex; only renderFlatTraceSheet calls it.
        buffer.m_252986_(pose.m_252922_(), (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
                .m_6122_(red, green, blue, alpha)
                .m_5752_();
    }
}
