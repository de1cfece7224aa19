/*
 * Writes twelve animated rays into a position-colour triangle buffer, three triangles per ray, so
 * each emit call adds 108 vertices. Time comes from animationSeconds, measured from when the class
 * loads. rayPulseScale gives each ray a length pulse with its own phase and range, and shimmer
 * adds small changes to length, width and alpha. Callers choose GUI mode, which uses a different
 * rotation scheme and flattens the rim onto the z = 0 plane, and a blue or green colour.
 */
package com.welsavex.vskillmkill97.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Pulsing light rays drawn around Devium items, each ray a thin pyramid
 * fading from an opaque tip at the center to a transparent rim.
 */
public final class DeviumRayRenderer {

    /**
     * Shared by pulseScale and by the per-ray phase offsets in rayPulseScale, so changing it
     * changes both the pulse speed and the ray stagger.
     */
    public static final double PULSE_PERIOD_SECONDS = 5.0;
    public static final float MIN_PULSE_SCALE = 0.15f;

    private static final int RAY_COUNT = 12;
    /**
     * Captured when the class is initialised, so every caller of animationSeconds shares one clock
     * starting at that moment.
     */
    private static final long ANIMATION_START_NANOS = System.nanoTime();
    /**
     * TRIANGLES mode matches emit, which writes each face as three separate vertices.
     */
    public static final RenderType RENDER_TYPE = RenderType.m_173215_(
            "vskillmkill97_devium_rays",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            4096, false, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(ModRenderStateAccess.POSITION_COLOR_SHADER_STATE)
                    .m_110685_(ModRenderStateAccess.LIGHTNING_STATE)
                    .m_110663_(ModRenderStateAccess.LEQUAL_DEPTH_STATE)
                    .m_110661_(ModRenderStateAccess.NO_CULL_STATE)
                    .m_110687_(ModRenderStateAccess.COLOR_STATE)
                    .m_110691_(false));

    private DeviumRayRenderer() {
    }

    /**
     * Elapsed nanoseconds as seconds; for example, 2,500,000,000 ns gives 2.5.
     */
    public static double animationSeconds() {
        return (System.nanoTime() - ANIMATION_START_NANOS) / 1_000_000_000.0;
    }

    /**
     * A cosine pulse with a 5s period, ranging from MIN_PULSE_SCALE up to 1.
     */
    public static float pulseScale(double seconds) {
        // At 0 s the phase is 0 and the wave is 1, giving 1.0; at 2.5 s the phase is 0.5 and the
        // wave is 0, giving 0.15. Java's % keeps the sign of negative inputs, but cosine is
        // periodic, so the result stays in range.
        double phase = (seconds % PULSE_PERIOD_SECONDS) / PULSE_PERIOD_SECONDS;
        double wave = 0.5 + 0.5 * Math.cos(phase * Math.PI * 2.0);
        return MIN_PULSE_SCALE + (1.0f - MIN_PULSE_SCALE) * (float) wave;
    }

    public static void emit(VertexConsumer buffer, Matrix4f pose, double seconds,
                            boolean gui, int variant) {
        // Same as the full overload with blue set to false, giving green rays.
        emit(buffer, pose, seconds, gui, variant, false);
    }

    public static void emit(VertexConsumer buffer, Matrix4f pose, double seconds,
                            boolean gui, int variant, boolean blue) {
        // Allocated once per call and overwritten for each ray, so the loop creates no new vectors
        // or matrices.
        Vector3f[] rim = new Vector3f[] {
                new Vector3f(), new Vector3f(), new Vector3f()
        };
        Matrix4f rotation = new Matrix4f();

        for (int index = 0; index < RAY_COUNT; index++) {
            // variant is masked to 0–255 before it shifts the seed, so only its low byte changes
            // the rays.
            double seed = index * 2.399_963_2 + (variant & 0xFF) * 0.023;
            float scale = rayPulseScale(seconds, index, variant);

            // A per-ray shimmer slightly varies length, width and alpha over time.
            float shimmer = 0.5f + 0.5f * (float) Math.sin(seconds * 1.9 + seed * 3.0);
            // Length runs from 0.86 to 1.0 times scale and width from 0.055 to 0.1 times scale;
            // alpha runs from 170 to 225.
            float length = scale * (0.86f + 0.14f * shimmer);
            float width = scale * (0.055f + 0.045f * shimmer);
            int alpha = Math.round(170.0f + 55.0f * shimmer);

            if (gui) {
                // GUI rays spin mainly about Z at one of three speeds set by index % 3, with a
                // tilt about Y of at most 0.75 rad.
                rotation.rotationZ(angle(seed + seconds * (0.35 + (index % 3) * 0.07)))
                        .rotateY(0.75f * (float) Math.sin(seed * 1.91 + seconds * 0.21))
                        .rotateX(angle(seed + seconds * 0.4));
            } else {
                // Outside the GUI, all three axes rotate independently, so the rays spread in 3D.
                rotation.rotationXYZ(
                        angle(seed * 1.91 + seconds * 0.25),
                        angle(seed * 2.73 - seconds * 0.18),
                        angle(seed + seconds * 0.37));
            }

            // The three rim points sit at x = length, 120 degrees apart on a circle of radius
            // width in the y-z plane (y/z offsets of (1, 0) and (-0.5, ±0.866) times width).
            rotation.transformPosition(rim[0].set(length, width, 0.0f));
            rotation.transformPosition(rim[1].set(length, -width * 0.5f, width * 0.8660254f));
            rotation.transformPosition(rim[2].set(length, -width * 0.5f, -width * 0.8660254f));

            // Three side faces, each made of the centre and two neighbouring rim points; the rim
            // end has no cap.
            for (int face = 0; face < 3; face++) {
                // Opaque center vertex; green, or light blue in blue mode.
                buffer.m_252986_(pose, 0.0f, 0.0f, 0.0f)
                        .m_6122_(blue ? 45 : 0, blue ? 150 : 255, blue ? 255 : 0, alpha)
                        .m_5752_();
                edgeVertex(buffer, pose, rim[face], gui, blue);
                edgeVertex(buffer, pose, rim[(face + 1) % 3], gui, blue);
            }
        }
    }

    /**
     * Each ray's pulse is shifted by fractional(seed) × 5 s, normalised to 0–1, then mapped into
     * its own range: minimum 0.10–0.22 and maximum 0.82–1.0. For example, index 0 with variant 0
     * has seed 0, so there is no offset, the minimum is 0.10 and the maximum is 0.82; at 0 s
     * normalized is 1, giving 0.82.
     */
    static float rayPulseScale(double seconds, int index, int variant) {
        double seed = index * 0.618_033_988_75 + (variant & 0xFF) * 0.017;
        double phaseOffset = fractional(seed) * PULSE_PERIOD_SECONDS;
        float normalized = (pulseScale(seconds + phaseOffset) - MIN_PULSE_SCALE)
                / (1.0f - MIN_PULSE_SCALE);
        float minimum = 0.10f + 0.12f * (float) fractional(seed * 1.37);
        float maximum = 0.82f + 0.18f * (float) fractional(seed * 2.71);
        return minimum + (maximum - minimum) * normalized;
    }

    private static double fractional(double value) {
        return value - Math.floor(value);
    }

    /**
     * Java's % keeps the sign, so negative inputs give angles between -2π and 0, which rotate the
     * same way.
     */
    private static float angle(double radians) {
        return (float) (radians % (Math.PI * 2.0));
    }

    /**
     * Rim vertices have alpha 0, so each face fades from the centre's alpha to fully transparent.
     * In GUI mode z is zeroed to keep the ray flat.
     */
    private static void edgeVertex(VertexConsumer buffer, Matrix4f pose, Vector3f point,
                                   boolean gui, boolean blue) {
        buffer.m_252986_(pose, point.x, point.y, gui ? 0.0f : point.z)
                .m_6122_(blue ? 45 : 0, blue ? 150 : 255, blue ? 255 : 0, 0)
                .m_5752_();
    }
}
