/*
 * Draws a Devium item through this custom item-render override in three steps: pick a baked model,
 * add effects for the display context, then emit the model's quads directly. The model comes from
 * DeviumBakedModel's prepared model for the current pose stack and context, or else from a fresh
 * lookup through the client's item renderer. A DeviumBakedModel is unwrapped to its base model. In
 * the GUI a halo quad and flat rays are drawn; most other contexts get 3D rays around the block
 * centre. The quadRandom field is shared by every quad query this instance makes.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.item.DeviumMode;
import com.welsavex.vskillmkill97.registry.ModItems;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public final class DeviumItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * Textured quads drawn with the halo mask shader over SingulariumGuiHaloRenderer.HALO_TEXTURE,
     * using translucent blending, a less-or-equal depth test, no face culling and the shared
     * colour write state; emitGuiHalo is the only code that writes into it.
     */
    private static final RenderType GUI_HALO = RenderType.m_173215_(
            "vskillmkill97_devium_item_halo",
            DefaultVertexFormat.f_85819_,
            VertexFormat.Mode.QUADS,
            256,
            false, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(
                            SingulariumGuiHaloRenderer::getHaloMaskShader))
                    .m_173290_(new RenderStateShard.TextureStateShard(
                            SingulariumGuiHaloRenderer.HALO_TEXTURE, false, false))
                    .m_110685_(ModRenderStateAccess.TRANSLUCENT_STATE)
                    .m_110663_(ModRenderStateAccess.LEQUAL_DEPTH_STATE)
                    .m_110661_(ModRenderStateAccess.NO_CULL_STATE)
                    .m_110687_(ModRenderStateAccess.COLOR_STATE)
                    .m_110691_(false));

    /**
     * Cached once because Direction.values() returns a new array on every call, and the face loop
     * runs for every render pass and render type.
     */
    private static final Direction[] DIRECTIONS = Direction.values();
    /**
     * Reused for every quad query; each query below is preceded by the same call on it with 42L,
     * so every query starts from the same point.
     */
    private final RandomSource quadRandom = RandomSource.m_216327_();

    /**
     * Both base-class dependencies are taken from the current Minecraft client instance.
     */
    public DeviumItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                          MultiBufferSource buffers, int packedLight, int packedOverlay) {
        Minecraft minecraft = Minecraft.m_91087_();

        // The prepared model is keyed by this pose stack and context; when it is null, the model
        // is looked up again for the stack with seed 0.
        BakedModel model = DeviumBakedModel.takePreparedModel(poseStack, context);
        if (model == null) {
            model = minecraft.m_91291_().m_174264_(stack, minecraft.f_91073_, minecraft.f_91074_, 0);
        }
        // Unwrapped so that the quads emitted below come from the base model and not from the
        // wrapper.
        if (model instanceof DeviumBakedModel deviumModel) {
            model = deviumModel.getBaseModel();
        }
        // If both lookups fail, nothing is drawn at all, including the halo and rays.
        if (model == null) {
            return;
        }

        if (context == ItemDisplayContext.GUI) {
            // GUI_HALO depends on this shader; when it is missing only the halo is skipped and the
            // rays still draw.
            if (SingulariumGuiHaloRenderer.getHaloMaskShader() != null) {
                emitGuiHalo(poseStack.m_85850_().m_252922_(), buffers, minecraft);
            }

            // The GUI item occupies a unit square, so the rays are centred at (0.5, 0.5) in the z
            // = 0 plane; with scale 1.875 a full-length ray reaches 1.875 units out, well past the
            // slot edges.
            Matrix4f rayPose = new Matrix4f(poseStack.m_85850_().m_252922_())
                    .translate(0.5f, 0.5f, 0.0f)
                    .scale(1.875f);
            // Passing gui = true flattens the ray rims onto the item plane. Variant 0 fixes the
            // per-ray seeds, and DeviumMode decides whether the rays are green or blue.
            DeviumRayRenderer.emit(buffers.m_6299_(DeviumRayRenderer.RENDER_TYPE), rayPose,
                    DeviumRayRenderer.animationSeconds(), true, 0, DeviumMode.usesBlueRays(stack));
        } else if (context != ItemDisplayContext.GROUND
                && !(context == ItemDisplayContext.HEAD
                && stack.m_150930_(ModItems.PROTECTOR_OF_EXISTENCE.get()))) {
            // Ground items get no rays, and neither does PROTECTOR_OF_EXISTENCE in the HEAD
            // context. Contexts where m_269069_ is true use the smaller 0.85 radius and all others
            // use 1.25, centred on the block at (0.5, 0.5, 0.5).
            float radius = context.m_269069_() ? 0.85f : 1.25f;
            Matrix4f rayPose = new Matrix4f(poseStack.m_85850_().m_252922_())
                    .translate(0.5f, 0.5f, 0.5f)
                    .scale(radius);
            DeviumRayRenderer.emit(buffers.m_6299_(DeviumRayRenderer.RENDER_TYPE), rayPose,
                    DeviumRayRenderer.animationSeconds(), false, 0, DeviumMode.usesBlueRays(stack));
        }

        ItemRenderer itemRenderer = minecraft.m_91291_();
        // Each render pass and each of its render types gets its own buffer; the last buffer
        // argument comes from the stack.
        for (BakedModel pass : model.getRenderPasses(stack, true)) {
            for (RenderType renderType : pass.getRenderTypes(stack, true)) {
                VertexConsumer buffer = ItemRenderer.m_115222_(buffers, renderType,
                        true, stack.m_41790_());
                // The six face-culled quad lists are emitted first, then the list for the null
                // direction, so every quad of the pass is drawn once.
                for (Direction direction : DIRECTIONS) {
                    quadRandom.m_188584_(42L);
                    itemRenderer.m_115162_(poseStack, buffer,
                            pass.m_213637_(null, direction, quadRandom),
                            stack, packedLight, packedOverlay);
                }
                quadRandom.m_188584_(42L);
                itemRenderer.m_115162_(poseStack, buffer,
                        pass.m_213637_(null, null, quadRandom),
                        stack, packedLight, packedOverlay);
            }
        }
    }

    /**
     * One quad from -0.25 to 1.25 on both axes: 1.5 units wide, centred on the unit item square,
     * and reaching 0.25 past each edge. Vertically it samples a 0.25-tall band of the texture
     * starting at currentFrameV0, so for example v0 = 0.5 shows 0.5 to 0.75. The lower y edge
     * takes v1 and the upper edge takes v0.
     */
    private static void emitGuiHalo(Matrix4f pose, MultiBufferSource buffers, Minecraft minecraft) {
        float v0 = SingulariumGuiHaloRenderer.currentFrameV0();
        float v1 = v0 + 0.25f;
        VertexConsumer buffer = buffers.m_6299_(GUI_HALO);
        buffer.m_252986_(pose, -0.25f, -0.25f, 0.0f).m_7421_(0.0f, v1).m_6122_(255, 255, 255, 255).m_5752_();
        buffer.m_252986_(pose, -0.25f, 1.25f, 0.0f).m_7421_(0.0f, v0).m_6122_(255, 255, 255, 255).m_5752_();
        buffer.m_252986_(pose, 1.25f, 1.25f, 0.0f).m_7421_(1.0f, v0).m_6122_(255, 255, 255, 255).m_5752_();
        buffer.m_252986_(pose, 1.25f, -0.25f, 0.0f).m_7421_(1.0f, v1).m_6122_(255, 255, 255, 255).m_5752_();
    }
}
