// Stand-in for Minecraft's ItemRenderer (host code that cannot be had here): resolves models, records quads.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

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
        // A null result falls back to the item's own model here, where Minecraft returns the
        // missing model.
        return resolved == null ? model : resolved;
    }

    public void m_115162_(PoseStack poseStack, VertexConsumer buffer, List<BakedQuad> quads, ItemStack stack,
            int packedLight, int packedOverlay) {
        for (BakedQuad quad : quads) {
            int[] vertices = quad.vertices();
            for (int index = 0; index + 2 < vertices.length; index += 3) {
                // Only position and white colour are written; light, overlay and the stack's tint
                // are ignored, though Minecraft writes them into every vertex.
                buffer.m_252986_(poseStack.m_85850_().m_252922_(), Float.intBitsToFloat(vertices[index]),
                        Float.intBitsToFloat(vertices[index + 1]), Float.intBitsToFloat(vertices[index + 2]))
                        .m_6122_(255, 255, 255, 255).m_5752_();
            }
        }
    }

    /** Draws a stack held or worn by an entity. */
    public void m_269491_(@Nullable LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
            PoseStack poseStack, MultiBufferSource buffers, @Nullable Level level, int packedLight, int packedOverlay,
            int seed) {
        if (stack.m_41619_()) {
            return;
        }
        BakedModel model = m_174264_(stack, level, entity, seed);
        render(stack, context, leftHand, poseStack, buffers, packedLight, packedOverlay, model);
    }

    /** Draws a stack with no holder. */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
            PoseStack poseStack, MultiBufferSource buffers, @Nullable Level level, int seed) {
        m_269491_(null, stack, context, false, poseStack, buffers, level, packedLight, packedOverlay, seed);
    }

    /**
     * Draws the stack with its model: a model with a custom renderer hands the drawing to the item's
     * client extension's renderer; any other model's quads are written for each render pass.
     */
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight, int packedOverlay, BakedModel model) {
        if (stack.m_41619_()) {
            return;
        }
        poseStack.m_85836_();
        model = model.applyTransform(context, poseStack, leftHand);
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);
        // The held-item model swaps Minecraft makes for some items in GUI and ground contexts are
        // not made here.
        if (model.m_7521_()) {
            IClientItemExtensions[] extensions = new IClientItemExtensions[] {IClientItemExtensions.DEFAULT};
            stack.m_41720_().initializeClient(extension -> extensions[0] = extension);
            BlockEntityWithoutLevelRenderer renderer = extensions[0].getCustomRenderer();
            if (renderer != null) {
                renderer.m_108829_(stack, context, poseStack, buffers, packedLight, packedOverlay);
            }
        } else {
            for (BakedModel pass : model.getRenderPasses(stack, true)) {
                for (RenderType type : pass.getRenderTypes(stack, true)) {
                    VertexConsumer buffer = m_115222_(buffers, type, true, stack.m_41790_());
                    m_115162_(poseStack, buffer, pass.m_213637_(null, null, RandomSource.m_216327_()), stack,
                            packedLight, packedOverlay);
                }
            }
        }
        poseStack.m_85849_();
    }

    public static VertexConsumer m_115222_(MultiBufferSource buffers, RenderType renderType, boolean isItem,
            boolean foil) {
        // The foil flag is ignored, so enchanted stacks get no glint, unlike Minecraft, which
        // joins a glint buffer to the one asked for.
        return buffers.m_6299_(renderType);
    }
}
