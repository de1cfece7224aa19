// Stand-in for Minecraft's ItemRenderer (host code that cannot be had here): resolves models, records quads.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /** The baked model of each item, as the model manager would hold it. */
    public final Map<Item, BakedModel> models = new HashMap<>();
    private final Function<Item, BakedModel> missingModel;

    public ItemRenderer(Function<Item, BakedModel> missingModel) {
        this.missingModel = missingModel;
    }

    public BakedModel m_174264_(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        BakedModel model = models.computeIfAbsent(stack.m_41720_(), missingModel);
        BakedModel resolved = model.m_7343_().m_173464_(model, stack,
                level instanceof net.minecraft.client.multiplayer.ClientLevel clientLevel ? clientLevel : null, entity, seed);
        return resolved == null ? model : resolved;
    }

    public void m_115162_(PoseStack poseStack, VertexConsumer buffer, List<BakedQuad> quads, ItemStack stack,
            int packedLight, int packedOverlay) {
        for (BakedQuad quad : quads) {
            int[] vertices = quad.vertices();
            for (int index = 0; index + 2 < vertices.length; index += 3) {
                buffer.m_252986_(poseStack.m_85850_().m_252922_(), Float.intBitsToFloat(vertices[index]),
                        Float.intBitsToFloat(vertices[index + 1]), Float.intBitsToFloat(vertices[index + 2]))
                        .m_6122_(255, 255, 255, 255).m_5752_();
            }
        }
    }

    public static VertexConsumer m_115222_(MultiBufferSource buffers, RenderType renderType, boolean isItem,
            boolean foil) {
        return buffers.m_6299_(renderType);
    }
}
