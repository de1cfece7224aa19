/*
 * Render layer that draws the chest-slot item on a player's body when SingulariumProtectorModules
 * accepts it as a protector, and adds Devium rays when that item is the Protector of Existence.
 * The layer method only reads the chest slot and delegates to the static renderOnBody, which can
 * be called with any player model and stack because it repeats the protector check itself. Each
 * drawing step pushes its own pose entry and pops it afterwards, so neither transform reaches
 * later layers.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.item.SingulariumProtectorModules;
import com.welsavex.vskillmkill97.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public final class SingulariumProtectorLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    public SingulariumProtectorLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            AbstractClientPlayer player,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {
        ItemStack protector = player.m_6844_(EquipmentSlot.CHEST);
        if (!SingulariumProtectorModules.isProtector(protector)) {
            return;
        }

        renderOnBody(poseStack, buffer, packedLight, player, protector, m_117386_());
    }

    public static void renderOnBody(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            AbstractClientPlayer player, ItemStack protector, PlayerModel<?> playerModel) {
        if (!SingulariumProtectorModules.isProtector(protector)) {
            return;
        }

        // Pushed here and popped after the item render, so the model-part and head-layer
        // transforms stay local to this draw.
        poseStack.m_85836_();
        playerModel.f_102810_.m_104299_(poseStack);
        // The item is positioned with the head-layer transform and HEAD display context, applied
        // on top of the pose of model part f_102810_.
        CustomHeadLayer.m_174483_(poseStack, false);
        Minecraft.m_91087_().m_91291_().m_269491_(
                player,
                protector,
                ItemDisplayContext.HEAD,
                false,
                poseStack,
                buffer,
                player.m_9236_(),
                packedLight,
                OverlayTexture.f_118083_,
                player.m_19879_());
        poseStack.m_85849_();

        if (protector.m_150930_(ModItems.PROTECTOR_OF_EXISTENCE.get())) {
            renderExistenceRays(poseStack, buffer, player, playerModel);
        }
    }

    private static void renderExistenceRays(PoseStack poseStack, MultiBufferSource buffer,
            AbstractClientPlayer player, PlayerModel<?> playerModel) {
        poseStack.m_85836_();
        playerModel.f_102810_.m_104299_(poseStack);
        // Copied into a new Matrix4f so the translate and scale leave the pose stack entry
        // unchanged; the rays start 0.375 units along y from that part's origin and are scaled 2.5
        // times.
        Matrix4f rayPose = new Matrix4f(poseStack.m_85850_().m_252922_())
                .translate(0.0F, 0.375F, 0.0F)
                .scale(2.5F);
        DeviumRayRenderer.emit(buffer.m_6299_(DeviumRayRenderer.RENDER_TYPE), rayPose,
                DeviumRayRenderer.animationSeconds(), false, player.m_19879_());
        poseStack.m_85849_();
    }
}
