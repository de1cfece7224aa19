/*
 * Renders a RebellionBlockEntity as the block state it carries, using that state's baked model. It
 * draws only states with the MODEL render shape, and only when the world at the entity's block
 * position does not already hold the same state.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.RebellionBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.RenderTypeHelper;
import net.minecraftforge.client.model.data.ModelData;

public final class RebellionBlockRenderer extends EntityRenderer<RebellionBlockEntity> {
    private final BlockRenderDispatcher dispatcher;

    public RebellionBlockRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0.5f;
        dispatcher = context.m_234597_();
    }

    @Override
    public void m_7392_(RebellionBlockEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        BlockState state = entity.getBlockState();
        Level level = entity.m_9236_();
        // Comparing with the state in the world at m_20183_ avoids drawing the model over an
        // identical placed block.
        if (state.m_60799_() == RenderShape.MODEL && state != level.m_8055_(entity.m_20183_())) {
            poseStack.m_85836_();
            // The position passed to tessellation uses the entity's x and z with the bounding
            // box's f_82292_ as y.
            BlockPos renderPosition = BlockPos.m_274561_(
                    entity.m_20185_(), entity.m_20191_().f_82292_, entity.m_20189_());
            // Shifts half a block on x and z so the unit-cube model is centred on the entity.
            poseStack.m_85837_(-0.5, 0.0, -0.5);
            BakedModel model = dispatcher.m_110910_(state);
            // Both the render-type query and tessellation are seeded from state.m_60726_ of the
            // start position, so random model variants stay fixed while the entity moves.
            RandomSource random = RandomSource.m_216335_(state.m_60726_(entity.getStartPos()));
            for (RenderType renderType : model.getRenderTypes(state, random, ModelData.EMPTY)) {
                // One pass per render type the model reports, each written into the buffer chosen
                // by RenderTypeHelper.getMovingBlockRenderType.
                dispatcher.m_110937_().tesselateBlock(level, model, state, renderPosition, poseStack,
                        bufferSource.m_6299_(RenderTypeHelper.getMovingBlockRenderType(renderType)),
                        false, RandomSource.m_216327_(), state.m_60726_(entity.getStartPos()),
                        OverlayTexture.f_118083_, ModelData.EMPTY, renderType);
            }
            poseStack.m_85849_();
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(RebellionBlockEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
