package com.welsavex.vskillmkill97.compat.curios.client;

import com.welsavex.vskillmkill97.client.SingulariumProtectorLayer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

/**
 * Draws a protector worn in a Curios slot the same way as one worn in the chest slot, through
 * SingulariumProtectorLayer.renderOnBody.
 */
public final class SingulariumProtectorCurioRenderer implements ICurioRenderer {

    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(ItemStack stack, SlotContext slotContext,
            PoseStack matrixStack, RenderLayerParent<T, M> renderLayerParent, MultiBufferSource renderTypeBuffer,
            int light, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw,
            float headPitch) {
        // The body drawing follows the player model's body part, so only players wearing it on a
        // player model are drawn.
        if (slotContext.entity() instanceof AbstractClientPlayer player
                && renderLayerParent.m_7200_() instanceof PlayerModel<?> playerModel) {
            SingulariumProtectorLayer.renderOnBody(matrixStack, renderTypeBuffer, light, player, stack, playerModel);
        }
    }
}
