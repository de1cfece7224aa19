// Stand-in for Minecraft's ModelBlockRenderer (host code that cannot be had here): writes a model's quads.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Matrix4f;

public class ModelBlockRenderer {
    public void tesselateBlock(BlockGetter level, BakedModel model, BlockState state, BlockPos pos, PoseStack poseStack,
            VertexConsumer consumer, boolean checkSides, RandomSource random, long seed, int packedOverlay,
            ModelData modelData, RenderType renderType) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // level and checkSides are ignored, so no face is culled and null-side quads are never
        // asked for; every vertex gets fixed full light 0xF000F0, white and zero texture
        // coordinates, not lighting from the level.
        for (Direction side : Direction.values()) {
            float[] normal = switch (side) {
                case DOWN -> new float[] {0, -1, 0};
                case UP -> new float[] {0, 1, 0};
                case NORTH -> new float[] {0, 0, -1};
                case SOUTH -> new float[] {0, 0, 1};
                case WEST -> new float[] {-1, 0, 0};
                case EAST -> new float[] {1, 0, 0};
            };
            random.m_188584_(seed);
            for (BakedQuad quad : model.m_213637_(state, side, random)) {
                int[] data = quad.vertices();
                for (int index = 0; index + 2 < data.length; index += 3) {
                    consumer.m_252986_(pose, Float.intBitsToFloat(data[index]), Float.intBitsToFloat(data[index + 1]),
                            Float.intBitsToFloat(data[index + 2])).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F)
                            .m_86008_(packedOverlay).m_85969_(0xF000F0)
                            .m_5601_(normal[0], normal[1], normal[2]);
                    consumer.m_5752_();
                }
            }
        }
    }
}
