/*
 * Draws a faint translucent box shell around each body part of the local player while the
 * client-side shield state is active and its shield is above zero. The per-frame callback works
 * out one alpha and one colour for the whole shell and passes them with a pixel-space box to
 * renderPartShell for each of six model parts. renderPartShell moves the pose to the part, turns
 * pixels into model units with a small outward pad and emits six quads through face and vertex.
 * Every quad goes into the single SHIELD_BOX buffer.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.SingulariumProtectorShield;
import com.welsavex.vskillmkill97.network.SingulariumProtectorShieldClientState;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;

public final class SingulariumProtectorShieldLayer
        extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Quads with position and colour only, drawn translucent with less-or-equal depth testing and
     * no culling. Because culling is off, both sides of every face show, so the corner order face
     * is given does not decide which side is visible.
     */
    private static final RenderType SHIELD_BOX = RenderType.m_173215_(
            "vskillmkill97_protector_shield_box",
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
                    .m_110691_(false));
    /**
     * Extra margin in model units added on every side after the pixel-to-unit division, so the
     * shell stays just outside boxes whose pixel bounds already grow half a pixel past the part.
     */
    private static final float SHELL_PADDING = 0.01F;

    public SingulariumProtectorShieldLayer(
            RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
            AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick,
            float ageInTicks, float netHeadYaw, float headPitch) {
        // The shell is only for the client's own player; other players, an inactive shield and an
        // empty shield all draw nothing.
        if (player != Minecraft.m_91087_().f_91074_
                || !SingulariumProtectorShieldClientState.isActive()
                || SingulariumProtectorShieldClientState.getShield() <= 0.0F) {
            return;
        }
        // Fill is the shield fraction clamped to [0, 1]; the divisor is at least 1, so a maximum
        // of zero or less cannot divide by zero.
        float fill = Mth.m_14036_(SingulariumProtectorShieldClientState.getShield()
                / Math.max(1.0F, SingulariumProtectorShieldClientState.getMaxShield()), 0.0F, 1.0F);
        // Opacity grows from 26 when empty to 60 when full, e.g. 50 of 100 shield gives fill 0.5
        // and alpha 26 + 17 = 43.
        int alpha = Mth.m_14045_(26 + Math.round(fill * 34.0F), 26, 60);
        boolean existenceProtector = SingulariumProtectorShield.isProtectorOfExistenceEquipped(player);
        // whiteMix follows a cosine of twice the shared animation time, so it swings smoothly
        // between 0 and 1.
        float whiteMix = existenceProtector
                ? 0.5F + 0.5F * (float) Math.cos(DeviumRayRenderer.animationSeconds() * 2.0D)
                : 0.0F;
        // With the Protector of Existence equipped the colour runs from pure green (whiteMix 0) to
        // white (whiteMix 1); otherwise it is fixed at 113, 239, 255.
        int shellRed = existenceProtector ? Math.round(255.0F * whiteMix) : 113;
        int shellGreen = existenceProtector ? 255 : 239;
        int shellBlue = existenceProtector ? Math.round(255.0F * whiteMix) : 255;
        VertexConsumer vertices = bufferSource.m_6299_(SHIELD_BOX);
        PlayerModel<AbstractClientPlayer> model = m_117386_();
        // Slim arms are 3 pixels wide instead of 4, so the outer side of each arm box moves in by
        // one pixel.
        boolean slimArms = "slim".equals(player.m_108564_());

        // A 9 by 9 by 9 pixel box, half a pixel larger on each side than an 8-pixel cube that
        // spans -8 to 0 vertically.
        renderPartShell(vertices, poseStack, model.f_102808_, -4.5F, -8.5F, -4.5F, 4.5F, 0.5F,
                4.5F, alpha, shellRed, shellGreen, shellBlue);
        renderPartShell(vertices, poseStack, model.f_102810_, -4.25F, -0.25F, -2.25F, 4.25F,
                12.25F, 2.25F, alpha, shellRed, shellGreen, shellBlue);
        // The two arm boxes mirror each other: only the outer X bound moves for slim arms, from
        // -3.25 to -2.25 on this side and from 3.25 to 2.25 on the next.
        renderPartShell(vertices, poseStack, model.f_102811_, slimArms ? -2.25F : -3.25F, -2.25F,
                -2.25F, 1.25F, 10.25F, 2.25F, alpha, shellRed, shellGreen,
                shellBlue);
        renderPartShell(vertices, poseStack, model.f_102812_, -1.25F, -2.25F,
                -2.25F, slimArms ? 2.25F : 3.25F, 10.25F, 2.25F, alpha, shellRed, shellGreen, shellBlue);
        // Both remaining parts use the same 4.5 by 12.5 by 4.5 pixel box, hanging down from their
        // part origin.
        renderPartShell(vertices, poseStack, model.f_102813_, -2.25F, -0.25F, -2.25F, 2.25F,
                12.25F, 2.25F, alpha, shellRed, shellGreen, shellBlue);
        renderPartShell(vertices, poseStack, model.f_102814_, -2.25F, -0.25F, -2.25F, 2.25F,
                12.25F, 2.25F, alpha, shellRed, shellGreen, shellBlue);
    }

    /**
     * Bounds are in model pixels relative to the part's own origin, so the box follows the part's
     * current position and rotation.
     */
    private static void renderPartShell(VertexConsumer vertices, PoseStack poseStack,
            ModelPart part, float minimumXPixels, float minimumYPixels, float minimumZPixels,
            float maximumXPixels, float maximumYPixels, float maximumZPixels, int alpha, int red,
            int green, int blue) {
        // The push here and the pop at the end keep each part's transform out of the pose used for
        // the next part.
        poseStack.m_85836_();
        part.m_104299_(poseStack);

        // Pixels are divided by 16 to get model units, then padded outward, e.g. -4.5 becomes
        // -0.28125 - 0.01 = -0.29125.
        float minimumX = minimumXPixels / 16.0F - SHELL_PADDING;
        float minimumY = minimumYPixels / 16.0F - SHELL_PADDING;
        float minimumZ = minimumZPixels / 16.0F - SHELL_PADDING;
        float maximumX = maximumXPixels / 16.0F + SHELL_PADDING;
        float maximumY = maximumYPixels / 16.0F + SHELL_PADDING;
        float maximumZ = maximumZPixels / 16.0F + SHELL_PADDING;
        PoseStack.Pose pose = poseStack.m_85850_();

        // Six quads cover the bottom, top, the two Z-constant sides, and the two X-constant sides;
        // all read the pose captured after the part transform.
        face(vertices, pose, minimumX, minimumY, minimumZ, maximumX, minimumY, minimumZ,
                maximumX, minimumY, maximumZ, minimumX, minimumY, maximumZ, alpha, red, green,
                blue);
        face(vertices, pose, minimumX, maximumY, minimumZ, minimumX, maximumY, maximumZ,
                maximumX, maximumY, maximumZ, maximumX, maximumY, minimumZ, alpha, red, green,
                blue);
        face(vertices, pose, minimumX, minimumY, minimumZ, minimumX, maximumY, minimumZ,
                maximumX, maximumY, minimumZ, maximumX, minimumY, minimumZ, alpha, red, green,
                blue);
        face(vertices, pose, maximumX, minimumY, minimumZ, maximumX, maximumY, minimumZ,
                maximumX, maximumY, maximumZ, maximumX, minimumY, maximumZ, alpha, red, green,
                blue);
        face(vertices, pose, minimumX, minimumY, maximumZ, maximumX, minimumY, maximumZ,
                maximumX, maximumY, maximumZ, minimumX, maximumY, maximumZ, alpha, red, green,
                blue);
        face(vertices, pose, minimumX, minimumY, minimumZ, minimumX, minimumY, maximumZ,
                minimumX, maximumY, maximumZ, minimumX, maximumY, minimumZ, alpha, red, green,
                blue);

        poseStack.m_85849_();
    }

    /**
     * Sends the four corners in the given order, which the QUADS mode reads as one quad.
     */
    private static void face(VertexConsumer vertices, PoseStack.Pose pose, float firstX,
            float firstY, float firstZ, float secondX, float secondY, float secondZ,
            float thirdX, float thirdY, float thirdZ, float fourthX, float fourthY,
            float fourthZ, int alpha, int red, int green, int blue) {
        vertex(vertices, pose, firstX, firstY, firstZ, alpha, red, green, blue);
        vertex(vertices, pose, secondX, secondY, secondZ, alpha, red, green, blue);
        vertex(vertices, pose, thirdX, thirdY, thirdZ, alpha, red, green, blue);
        vertex(vertices, pose, fourthX, fourthY, fourthZ, alpha, red, green, blue);
    }

    private static void vertex(VertexConsumer vertices, PoseStack.Pose pose, float x, float y,
            float z, int alpha, int red, int green, int blue) {
        // Each position is transformed by the pose matrix, and colour goes in red, green, blue,
        // alpha order even though the parameters list alpha first.
        vertices.m_252986_(pose.m_252922_(), x, y, z).m_6122_(red, green, blue, alpha)
                .m_5752_();
    }
}
