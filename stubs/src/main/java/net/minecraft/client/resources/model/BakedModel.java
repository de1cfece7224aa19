// Stand-in for Minecraft's BakedModel (host code that cannot be had here).
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random);

    boolean m_7521_();

    ItemOverrides m_7343_();

    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean leftHand) {
        return this;
    }

    default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        return List.of(this);
    }

    /** The render types an item is drawn in: by default the item's fallback type. */
    default List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
        return List.of(net.minecraftforge.client.RenderTypeHelper.getFallbackItemRenderType(stack, this, fabulous));
    }

    /** The chunk layers a block model is drawn in. */
    default List<RenderType> getRenderTypes(BlockState state, RandomSource random,
            net.minecraftforge.client.model.data.ModelData data) {
        return List.of(RenderType.m_110463_());
    }
}
