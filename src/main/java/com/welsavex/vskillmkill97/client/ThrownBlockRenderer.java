/*
 * Renders ThrownBlockEntity as the block state it carries, using the block model from the
 * BlockRenderDispatcher taken from the renderer context. The model is drawn only when the state's
 * render shape is MODEL and the level holds a different state at the entity's position. Each
 * render type the model reports is mapped to its moving-block variant and tesselated into the
 * buffer source, and the base EntityRenderer render runs afterwards in every case.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.ThrownBlockEntity;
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

public final class ThrownBlockRenderer extends EntityRenderer<ThrownBlockEntity> {
    private final BlockRenderDispatcher dispatcher;

    public ThrownBlockRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.5F;
        this.dispatcher = context.m_234597_();
    }

    @Override
    public void m_7392_(ThrownBlockEntity entity, float yaw, float tickDelta, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        BlockState state = entity.m_31980_();
        Level level = entity.m_9236_();
        // Skipping when the placed block equals the carried state avoids drawing the same block
        // twice in one spot; shapes other than MODEL are left to the base renderer.
        if (state.m_60799_() == RenderShape.MODEL && state != level.m_8055_(entity.m_20183_())) {
            poseStack.m_85836_();
            // Built from the entity's x and z and one y field of its bounding box; it is passed to
            // tesselateBlock and plays no part in the translation.
            BlockPos renderPosition = BlockPos.m_274561_(entity.m_20185_(), entity.m_20191_().f_82292_, entity.m_20189_());
            // Shifts by half a block on x and z so the model's unit cube is centred on the entity.
            poseStack.m_85837_(-0.5, 0.0, -0.5);
            BakedModel model = this.dispatcher.m_110910_(state);
            // Seeded from the state and m_31978_, the same seed later passed to tesselateBlock, so
            // the model's render-type list comes out the same for the same inputs on every frame.
            RandomSource random = RandomSource.m_216335_(state.m_60726_(entity.m_31978_()));
            for (RenderType renderType : model.getRenderTypes(state, random, ModelData.EMPTY)) {
                this.dispatcher.m_110937_().tesselateBlock(
                        level,
                        model,
                        state,
                        renderPosition,
                        poseStack,
                        bufferSource.m_6299_(RenderTypeHelper.getMovingBlockRenderType(renderType)),
                        false,
                        RandomSource.m_216327_(),
                        state.m_60726_(entity.m_31978_()),
                        OverlayTexture.f_118083_,
                        ModelData.EMPTY,
                        renderType
                );
            }
            // Popped before the base call so the half-block translation does not carry over into
            // it.
            poseStack.m_85849_();
        }
        super.m_7392_(entity, yaw, tickDelta, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(ThrownBlockEntity entity) {
        // Returns the atlas location constant from TextureAtlas for every entity.
        return TextureAtlas.f_118259_;
    }
}
