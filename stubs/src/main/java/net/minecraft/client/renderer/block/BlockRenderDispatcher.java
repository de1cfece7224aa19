// Stand-in for Minecraft's BlockRenderDispatcher (host code that cannot be had here): a unit cube model per block state.
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();
    private final Map<BlockState, BakedModel> models = new ConcurrentHashMap<>();

    public BakedModel m_110910_(BlockState state) {
        // Each state gets a unit cube, built on first request and cached, rather than the baked
        // model loaded from resources that Minecraft returns.
        return models.computeIfAbsent(state, CubeModel::new);
    }

    public ModelBlockRenderer m_110937_() {
        return modelRenderer;
    }

    /** A full block: one quad a face, corners (x, y, z) in block units. */
    private static final class CubeModel implements BakedModel {
        private final BlockState state;

        CubeModel(BlockState state) {
            this.state = state;
        }

        @Override
        public List<BakedQuad> m_213637_(@Nullable BlockState blockState, @Nullable Direction side, RandomSource random) {
            List<BakedQuad> quads = new ArrayList<>();
            for (Direction direction : Direction.values()) {
                // A null side gets all six faces here; in Minecraft a null side asks only for
                // quads without a cull face, which a plain full block has none of.
                if (side == null || side == direction) {
                    quads.add(new BakedQuad(face(direction), direction));
                }
            }
            return quads;
        }

        private static int[] face(Direction direction) {
            float[][] corners = switch (direction) {
                case DOWN -> new float[][] {{0, 0, 0}, {1, 0, 0}, {1, 0, 1}, {0, 0, 1}};
                case UP -> new float[][] {{0, 1, 1}, {1, 1, 1}, {1, 1, 0}, {0, 1, 0}};
                case NORTH -> new float[][] {{0, 0, 0}, {0, 1, 0}, {1, 1, 0}, {1, 0, 0}};
                case SOUTH -> new float[][] {{1, 0, 1}, {1, 1, 1}, {0, 1, 1}, {0, 0, 1}};
                case WEST -> new float[][] {{0, 0, 1}, {0, 1, 1}, {0, 1, 0}, {0, 0, 0}};
                case EAST -> new float[][] {{1, 0, 0}, {1, 1, 0}, {1, 1, 1}, {1, 0, 1}};
            };
            // A vertex holds just its three position floats, 12 ints a quad, where Minecraft packs
            // eight ints a vertex with colour, texture, light and normal.
            int[] data = new int[12];
            for (int corner = 0; corner < 4; corner++) {
                for (int axis = 0; axis < 3; axis++) {
                    data[corner * 3 + axis] = Float.floatToIntBits(corners[corner][axis]);
                }
            }
            return data;
        }

        @Override
        public boolean m_7521_() {
            return false;
        }

        @Override
        public ItemOverrides m_7343_() {
            return ItemOverrides.f_111734_;
        }

        @Override
        public List<RenderType> getRenderTypes(BlockState blockState, RandomSource random, ModelData data) {
            return List.of(ItemBlockRenderTypes.layer(state.m_60734_()));
        }
    }
}
