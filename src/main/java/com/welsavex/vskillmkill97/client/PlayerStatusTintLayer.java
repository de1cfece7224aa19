/*
 * Adds an extra pass over the player model that recolours it from per-entity status read from
 * PlayerStatusTintState, looked up by the player's m_19879_ value. m_6494_ checks radiation,
 * burning and annihilation charge in turn and calls renderTint for each active one, so several
 * tints can stack in the same frame. renderTint unpacks an ARGB int into float channels for the
 * model's m_7695_.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.network.PlayerStatusTintState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

public final class PlayerStatusTintLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * ARGB constants: the top byte 0x88 gives both tints an alpha of 136/255, about 0.53.
     */
    private static final int RADIATION_TINT = 0x8800FF55;
    private static final int BURN_TINT = 0x88FF6A00;

    public PlayerStatusTintLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            AbstractClientPlayer player,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
        if (PlayerStatusTintState.isIrradiated(player.m_19879_())) {
            renderTint(poseStack, bufferSource, packedLight, player, RADIATION_TINT);
        }
        if (PlayerStatusTintState.isBurning(player.m_19879_())) {
            renderTint(poseStack, bufferSource, packedLight, player, BURN_TINT);
        }
        float annihilationCharge = PlayerStatusTintState.getAnnihilationCharge(player.m_19879_());
        if (annihilationCharge > 0.0F) {
            // Alpha rises with the charge to 235 at a charge of 1. A charge of 0.5 gives (int)
            // 117.5 = 117, which is shifted into the top byte and combined with white RGB.
            int alpha = (int) (annihilationCharge * 235.0F) << 24;
            renderTint(poseStack, bufferSource, packedLight, player, 0x00FFFFFF | alpha);
        }
    }

    private void renderTint(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player, int color) {
        // Vertices come from the render type that m_110473_ builds from this.m_117347_(player),
        // and LivingEntityRenderer.m_115338_(player, 0.0F) supplies the overlay argument.
        VertexConsumer vertices = bufferSource.m_6299_(RenderType.m_110473_(this.m_117347_(player)));
        this.m_117386_().m_7695_(
                poseStack,
                vertices,
                packedLight,
                LivingEntityRenderer.m_115338_(player, 0.0F),
                ((color >>> 16) & 0xFF) / 255.0F,
                ((color >>> 8) & 0xFF) / 255.0F,
                (color & 0xFF) / 255.0F,
                ((color >>> 24) & 0xFF) / 255.0F
        );
    }
}
