/*
 * Draws the great sword as a large item model that drops from above and swings down along the
 * ground direction while fading with the entity. Each frame, m_7392_ derives height, yaw and swing
 * angle from the entity. It then renders through FadeBufferSource, whose AlphaVertexConsumer
 * scales every vertex alpha by the fade. Frames with no fade left skip drawing entirely.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.GreatSwordEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class GreatSwordRenderer extends EntityRenderer<GreatSwordEntity> {
    private static final ResourceLocation DIAMOND_SWORD_TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/item/diamond_sword.png");

    /**
     * Uniform scale applied last, after the rotations and the pivot offset, so the item model is
     * enlarged 48 times about the shifted pivot.
     */
    private static final float SWORD_SCALE = 48.0f;

    // Offset applied after the swing rotation and before scaling, moving the pivot along the blade.
    private static final float BLADE_CENTRE_PIVOT_OFFSET = 0.5f;

    // Height above the entity at which the sword starts its drop.
    private static final float SWING_START_HEIGHT = 8.0f;
    /**
     * Taken from the provider context once and used for every frame.
     */
    private final ItemRenderer itemRenderer;

    public GreatSwordRenderer(EntityRendererProvider.Context context) {
        super(context);
        itemRenderer = context.m_174025_();
        f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(GreatSwordEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Vec3 direction = entity.getGroundDirection();
        // Yaw comes from the x and z of the ground direction, offset by -90, and is applied below
        // as 180 - yaw.
        float yaw = (float) (Mth.m_14136_(direction.f_82481_, direction.f_82479_) * 57.2957763671875) - 90.0f;
        float swing = entity.getSwingProgress(partialTick);
        float fade = entity.getFade(partialTick);
        // Height falls linearly with swing clamped to 0..1: swing 0 gives 8, 0.5 gives 4 and 1
        // gives 0.
        float dropHeight = (1.0f - Mth.m_14036_(swing, 0.0f, 1.0f)) * SWING_START_HEIGHT;
        // Returning here also skips super.m_7392_, so nothing of the entity is drawn once fade
        // reaches 0.
        if (fade <= 0.0f) return;

        poseStack.m_85836_();
        // The extra 0.08 keeps the sword slightly above the entity position even when dropHeight
        // is 0.
        poseStack.m_252880_(0.0f, 0.08f + dropHeight, 0.0f);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - yaw));
        // Tilt is interpolated from 110 at swing 0 to -64 at swing 1; at swing 0.5 it is 23.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14179_(swing, 110.0f, -64.0f)));
        poseStack.m_252880_(0.0f, BLADE_CENTRE_PIVOT_OFFSET, 0.0f);
        poseStack.m_85841_(SWORD_SCALE, SWORD_SCALE, SWORD_SCALE);

        // The wrapped buffer source makes every vertex of the item carry the fade.
        itemRenderer.m_269128_(
                Items.f_42388_.m_7968_(),
                ItemDisplayContext.GROUND,
                packedLight,
                OverlayTexture.f_118083_,
                poseStack,
                new FadeBufferSource(bufferSource, fade),
                entity.m_9236_(),
                entity.m_19879_()
        );

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(GreatSwordEntity entity) {
        // m_7392_ renders the item model and does not read this location.
        return DIAMOND_SWORD_TEXTURE;
    }

    /**
     * Ignores the render type the item asks for and always supplies the Sheets.m_110791_ buffer,
     * wrapped so that alpha is scaled.
     */
    private record FadeBufferSource(MultiBufferSource delegate, float alpha)
            implements MultiBufferSource {
        @Override
        public VertexConsumer m_6299_(RenderType ignoredRenderType) {
            return new AlphaVertexConsumer(delegate.m_6299_(Sheets.m_110791_()), alpha);
        }
    }

    /**
     * Pass-through consumer that changes only alpha. Each builder method returns this, so chained
     * calls stay on the wrapper instead of escaping to the delegate.
     */
    private static final class AlphaVertexConsumer implements VertexConsumer {
        private final VertexConsumer delegate;
        private final float alpha;

        private AlphaVertexConsumer(VertexConsumer delegate, float alpha) {
            this.delegate = delegate;
            this.alpha = alpha;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            delegate.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            // Alpha is scaled and rounded: 255 at fade 0.5 gives 128, and at fade 0.25 gives 64.
            delegate.m_6122_(red, green, blue, Math.round(alpha * this.alpha));
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            delegate.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            delegate.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            delegate.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float normalX, float normalY, float normalZ) {
            delegate.m_5601_(normalX, normalY, normalZ);
            return this;
        }

        @Override
        public void m_5752_() {
            delegate.m_5752_();
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
            // The default colour is scaled the same way as per-vertex colour.
            delegate.m_7404_(red, green, blue, Math.round(alpha * this.alpha));
        }

        @Override
        public void m_141991_() {
            delegate.m_141991_();
        }
    }
}
