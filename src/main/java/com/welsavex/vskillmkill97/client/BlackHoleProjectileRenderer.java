/*
 * Draws the black-hole projectile as a black sphere, plus an optional white shell that fades in
 * over it and a pink rim shell whose opacity peaks around a band of the sphere. m_7392_ picks a
 * radius from the entity, then builds each sphere from 16 stacks by 32 slices of triangles through
 * renderSphere or renderRim. Those hand each triangle to a per-vertex helper that maps the polar
 * and azimuth angles to a point. The three render types are built from shards collected in the
 * nested BlackHoleRenderType. The core writes depth, while the two shells blend and write colour
 * only.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.BlackHoleProjectileEntity;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class BlackHoleProjectileRenderer extends EntityRenderer<BlackHoleProjectileEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("vskillmkill97", "textures/entity/black_hole_projectile.png");
    private static final int SPHERE_SLICES = 32;
    private static final int SPHERE_STACKS = 16;
    /**
     * Opaque core with no transparency shard: it writes both colour and depth and draws both faces
     * because culling is off.
     */
    private static final RenderType BLACK_CORE = RenderType.m_173215_(
        "vskillmkill97_black_hole_projectile_core",
        DefaultVertexFormat.f_85815_,
        VertexFormat.Mode.TRIANGLES,
        4096,
        false,
        false,
        RenderType.CompositeState.m_110628_()
            .m_173292_(BlackHoleRenderType.POSITION_COLOR)
            .m_110663_(BlackHoleRenderType.LEQUAL_DEPTH)
            .m_110661_(BlackHoleRenderType.NO_CULLING)
            .m_110687_(BlackHoleRenderType.COLOR_AND_DEPTH)
            .m_110691_(false)
    );
    /**
     * Same setup as BLACK_CORE except for the translucent shard, the COLOR_ONLY mask and a sixth
     * argument of true, so this shell blends without writing depth.
     */
    private static final RenderType NEON_RIM = RenderType.m_173215_(
        "vskillmkill97_black_hole_projectile_neon_rim",
        DefaultVertexFormat.f_85815_,
        VertexFormat.Mode.TRIANGLES,
        4096,
        false,
        true,
        RenderType.CompositeState.m_110628_()
            .m_173292_(BlackHoleRenderType.POSITION_COLOR)
            .m_110685_(BlackHoleRenderType.TRANSLUCENT)
            .m_110663_(BlackHoleRenderType.LEQUAL_DEPTH)
            .m_110661_(BlackHoleRenderType.NO_CULLING)
            .m_110687_(BlackHoleRenderType.COLOR_ONLY)
            .m_110691_(false)
    );
    /**
     * Built with exactly the same state as NEON_RIM under its own name, which gives the white
     * shell a buffer of its own.
     */
    private static final RenderType WHITE_TRANSITION = RenderType.m_173215_(
        "vskillmkill97_black_hole_projectile_white_transition",
        DefaultVertexFormat.f_85815_,
        VertexFormat.Mode.TRIANGLES,
        4096,
        false,
        true,
        RenderType.CompositeState.m_110628_()
            .m_173292_(BlackHoleRenderType.POSITION_COLOR)
            .m_110685_(BlackHoleRenderType.TRANSLUCENT)
            .m_110663_(BlackHoleRenderType.LEQUAL_DEPTH)
            .m_110661_(BlackHoleRenderType.NO_CULLING)
            .m_110687_(BlackHoleRenderType.COLOR_ONLY)
            .m_110691_(false)
    );

    public BlackHoleProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(BlackHoleProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Inactive projectiles draw at a fixed radius of 0.23, while active ones use the entity's
        // interpolated radius.
        float radius = entity.isBlackHoleActive() ? entity.getCurrentRadius(partialTick) : 0.23F;
        // Skips all three shapes when the radius is 0.01 or less.
        if (radius > 0.01F) {
            PoseStack.Pose pose = poseStack.m_85850_();
            renderSphere(bufferSource.m_6299_(BLACK_CORE), pose, radius, 0, 0, 0, 255);
            float whiteAlpha = entity.getTransitionWhiteAlpha(partialTick);
            if (whiteAlpha > 0.001F) {
                // The white shell sits 0.015 outside the core so the two surfaces do not coincide.
                // A whiteAlpha of 0.5 becomes alpha round(127.5) = 128.
                renderSphere(bufferSource.m_6299_(WHITE_TRANSITION), pose, radius + 0.015F, 255, 255, 255, Math.round(whiteAlpha * 255.0F));
            }
            // Only the rim is rotated by the m_253208_ value, inside a push and pop, so the core
            // and the white shell keep the unrotated pose.
            poseStack.m_85836_();
            poseStack.m_252781_(this.f_114476_.m_253208_());
            // Rim opacity is scaled by 1 - whiteAlpha, so the rim fades out as the white shell
            // fades in.
            renderRim(bufferSource.m_6299_(NEON_RIM), poseStack.m_85850_(), radius, 1.0F - whiteAlpha);
            poseStack.m_85849_();
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Emits two triangles per cell, so each call draws 16 × 32 × 2 = 1024 triangles, or 3072
     * vertices. V runs 0..π from pole to pole and U runs 0..2π around.
     */
    private static void renderSphere(VertexConsumer vertices, PoseStack.Pose pose, float radius, int red, int green, int blue, int alpha) {
        for (int stack = 0; stack < SPHERE_STACKS; stack++) {
            double topV = Math.PI * stack / SPHERE_STACKS;
            double bottomV = Math.PI * (stack + 1) / SPHERE_STACKS;

            for (int slice = 0; slice < SPHERE_SLICES; slice++) {
                double leftU = (float) (Math.PI * 2.0D) * slice / SPHERE_SLICES;
                double rightU = (float) (Math.PI * 2.0D) * (slice + 1) / SPHERE_SLICES;
                // The two triangles split each cell along its top-left to bottom-right diagonal.
                // In the first and last stacks, one triangle of each pair collapses because sin is
                // 0 at the poles.
                sphereTriangle(vertices, pose, radius, topV, leftU, bottomV, leftU, bottomV, rightU, red, green, blue, alpha);
                sphereTriangle(vertices, pose, radius, topV, leftU, bottomV, rightU, topV, rightU, red, green, blue, alpha);
            }
        }
    }

    private static void renderRim(VertexConsumer vertices, PoseStack.Pose pose, float radius, float alphaMultiplier) {
        // The rim shell sits 0.08 outside the given radius, further out than the white shell's
        // 0.015.
        float shellRadius = radius + 0.08F;
        for (int stack = 0; stack < SPHERE_STACKS; stack++) {
            double topV = Math.PI * stack / SPHERE_STACKS;
            double bottomV = Math.PI * (stack + 1) / SPHERE_STACKS;

            for (int slice = 0; slice < SPHERE_SLICES; slice++) {
                double leftU = (float) (Math.PI * 2.0D) * slice / SPHERE_SLICES;
                double rightU = (float) (Math.PI * 2.0D) * (slice + 1) / SPHERE_SLICES;
                rimTriangle(vertices, pose, shellRadius, topV, leftU, bottomV, leftU, bottomV, rightU, alphaMultiplier);
                rimTriangle(vertices, pose, shellRadius, topV, leftU, bottomV, rightU, topV, rightU, alphaMultiplier);
            }
        }
    }

    private static void sphereTriangle(VertexConsumer vertices, PoseStack.Pose pose, float radius, double firstV, double firstU, double secondV, double secondU, double thirdV, double thirdU, int red, int green, int blue, int alpha) {
        sphereVertex(vertices, pose, radius, firstV, firstU, red, green, blue, alpha);
        sphereVertex(vertices, pose, radius, secondV, secondU, red, green, blue, alpha);
        sphereVertex(vertices, pose, radius, thirdV, thirdU, red, green, blue, alpha);
    }

    private static void rimTriangle(VertexConsumer vertices, PoseStack.Pose pose, float radius, double firstV, double firstU, double secondV, double secondU, double thirdV, double thirdU, float alphaMultiplier) {
        rimVertex(vertices, pose, radius, firstV, firstU, alphaMultiplier);
        rimVertex(vertices, pose, radius, secondV, secondU, alphaMultiplier);
        rimVertex(vertices, pose, radius, thirdV, thirdU, alphaMultiplier);
    }

    /**
     * Spherical mapping with y as the polar axis: v = 0 gives (0, radius, 0) and v = π gives (0,
     * -radius, 0).
     */
    private static void sphereVertex(VertexConsumer vertices, PoseStack.Pose pose, float radius, double v, double u, int red, int green, int blue, int alpha) {
        float x = (float) (Math.sin(v) * Math.cos(u) * radius);
        float y = (float) (Math.cos(v) * radius);
        float z = (float) (Math.sin(v) * Math.sin(u) * radius);
        vertices.m_252986_(pose.m_252922_(), x, y, z)
            .m_6122_(red, green, blue, alpha)
            .m_5752_();
    }

    private static void rimVertex(VertexConsumer vertices, PoseStack.Pose pose, float radius, double v, double u, float alphaMultiplier) {
        float x = (float) (Math.sin(v) * Math.cos(u) * radius);
        float y = (float) (Math.cos(v) * radius);
        float z = (float) (Math.sin(v) * Math.sin(u) * radius);
        // Strength is 1 where local z is 0 and falls to 0 at z = ±radius. At |z / radius| = 0.5 it
        // is 0.5^2.25 ≈ 0.21, so with a multiplier of 1 the alpha is round(180 × 0.21) ≈ 38.
        float rimStrength = (float) Math.pow(1.0D - Math.abs(z / radius), 2.25D);
        int alpha = Math.round(180.0F * rimStrength * alphaMultiplier);
        // Every rim vertex has the fixed colour (255, 0, 230), and only alpha varies.
        vertices.m_252986_(pose.m_252922_(), x, y, z)
            .m_6122_(255, 0, 230, alpha)
            .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(BlackHoleProjectileEntity entity) {
        return TEXTURE;
    }

    /**
     * Extends RenderType only so its static fields can read the inherited shard constants. It is
     * abstract, and its private constructor is never called.
     */
    private abstract static class BlackHoleRenderType extends RenderType {
        private static final RenderStateShard.ShaderStateShard POSITION_COLOR = RenderType.f_173104_;
        private static final RenderStateShard.TransparencyStateShard TRANSLUCENT = RenderType.f_110139_;
        private static final RenderStateShard.DepthTestStateShard LEQUAL_DEPTH = RenderType.f_110113_;
        private static final RenderStateShard.CullStateShard NO_CULLING = RenderType.f_110110_;
        private static final RenderStateShard.WriteMaskStateShard COLOR_AND_DEPTH = RenderType.f_110114_;
        private static final RenderStateShard.WriteMaskStateShard COLOR_ONLY = RenderType.f_110115_;

        private BlackHoleRenderType() {
            super("unused", DefaultVertexFormat.f_85814_, VertexFormat.Mode.QUADS, 0, false, false, () -> {}, () -> {});
        }
    }
}
