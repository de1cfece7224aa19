/*
 * Draws each LaserBeamEntity by picking one LaserRenderHelper style from the entity's flags. The
 * chosen style is handed the beam's origin, direction, visible length and fade for the current
 * partial tick. The flags are checked in a fixed order (space slash trace, white, yellow, orange,
 * green death ray), with the plain render as the fallback, so when several flags are set the
 * earliest one wins. The constructor sets f_114477_ to 0, and m_5478_ returns one fixed texture
 * location.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.LaserBeamEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class LaserBeamRenderer extends EntityRenderer<LaserBeamEntity> {
    private static final ResourceLocation UNUSED_TEXTURE = new ResourceLocation(
            "vskillmkill97",
            "textures/entity/welsavex.png");

    public LaserBeamRenderer(final EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(final LaserBeamEntity entity, final float entityYaw, final float partialTick,
                       final PoseStack poseStack, final MultiBufferSource bufferSource, final int packedLight) {
        // getBeamDirection is read once and passed unchanged to every style, alongside the origin
        // derived from it.
        final Vec3 direction = entity.getBeamDirection();
        // The beam starts offset along its direction, unless the direction is degenerate
        final Vec3 origin = direction.m_82556_() > 1.0E-6D
                ? direction.m_82541_().m_82490_(entity.getStartOffset())
                : Vec3.f_82478_;

        // Each branch calls super after drawing and then returns, so exactly one style is drawn
        // and the base renderer runs once per call.
        if (entity.isSpaceSlashTrace()) {
            LaserRenderHelper.renderSpaceSlashTrace(
                    poseStack,
                    bufferSource,
                    origin,
                    direction,
                    entity.getVisibleLength(partialTick),
                    entity.getFade(partialTick));
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            return;
        }

        // A beam that is white and also yellow, orange or green is drawn white, because this check
        // comes before the others.
        if (entity.isWhiteBeam()) {
            LaserRenderHelper.renderWhite(
                    poseStack,
                    bufferSource,
                    origin,
                    direction,
                    entity.getVisibleLength(partialTick),
                    entity.getFade(partialTick));
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            return;
        }

        if (entity.isYellowBeam()) {
            LaserRenderHelper.renderYellow(
                    poseStack,
                    bufferSource,
                    origin,
                    direction,
                    entity.getVisibleLength(partialTick),
                    entity.getFade(partialTick));
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            return;
        }

        if (entity.isOrangeBeam()) {
            LaserRenderHelper.renderOrange(
                    poseStack,
                    bufferSource,
                    origin,
                    direction,
                    entity.getVisibleLength(partialTick),
                    entity.getFade(partialTick));
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            return;
        }

        if (entity.isGreenDeathRay()) {
            LaserRenderHelper.renderGreenDeathRay(
                    poseStack,
                    bufferSource,
                    origin,
                    direction,
                    entity.getVisibleLength(partialTick),
                    entity.getFade(partialTick));
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            return;
        }

        // This is the fallback style for beams with none of the five flags set.
        LaserRenderHelper.render(
                poseStack,
                bufferSource,
                origin,
                direction,
                entity.getVisibleLength(partialTick),
                entity.getFade(partialTick));
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(final LaserBeamEntity entity) {
        return UNUSED_TEXTURE;
    }
}
