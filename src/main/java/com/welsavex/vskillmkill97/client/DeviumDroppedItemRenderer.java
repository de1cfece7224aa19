/*
 * Runs only at the AFTER_PARTICLES level stage. It collects live item entities within a 64-block
 * box around the camera that hold one of five Devium items, skips those outside the view frustum,
 * and emits rays for at most 32 of them into one shared buffer. The buffer is requested only when
 * the first stack is drawn and flushed only if at least one was, so frames without visible stacks
 * touch no buffer.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.item.DeviumMode;
import com.welsavex.vskillmkill97.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Draws the Devium rays around dropped Devium items near the camera.
 */
public final class DeviumDroppedItemRenderer {

    private static final double SEARCH_DISTANCE = 64.0D;

    /**
     * Only stacks that pass the frustum test count toward this limit; once it is reached, list
     * order decides which stacks were drawn.
     */
    private static final int MAX_RENDERED_STACKS = 32;

    private DeviumDroppedItemRenderer() {
    }

    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }

        Vec3 cameraPosition = event.getCamera().m_90583_();
        // The search box extends 64 blocks along each axis, so items at its corners lie farther
        // than 64 blocks from the camera and are still included.
        List<ItemEntity> decoratedStacks = minecraft.f_91073_.m_6443_(
                ItemEntity.class,
                new AABB(cameraPosition, cameraPosition).m_82400_(SEARCH_DISTANCE),
                droppedItem -> droppedItem.m_6084_() && isDecoratedItem(droppedItem));
        if (decoratedStacks.isEmpty()) {
            return;
        }

        float partialTick = event.getPartialTick();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        VertexConsumer rays = null;
        PoseStack poseStack = event.getPoseStack();
        // One animation time is read per frame, so every stack in that frame uses the same clock.
        double seconds = DeviumRayRenderer.animationSeconds();
        int renderedStacks = 0;

        for (ItemEntity item : decoratedStacks) {
            if (renderedStacks >= MAX_RENDERED_STACKS) {
                break;
            }

            // The bounds are widened because the rays reach well beyond the item itself.
            if (!event.getFrustum().m_113029_(item.m_20191_().m_82400_(4.0D))) {
                continue;
            }

            if (rays == null) {
                rays = buffers.m_6299_(DeviumRayRenderer.RENDER_TYPE);
            }
            renderStackRays(poseStack, rays, item, cameraPosition, partialTick, seconds);
            renderedStacks++;
        }

        if (renderedStacks > 0) {
            buffers.m_109912_(DeviumRayRenderer.RENDER_TYPE);
        }
    }

    private static boolean isDecoratedItem(ItemEntity item) {
        return item.m_32055_().m_150930_(ModItems.DEVIUM_INGOT.get())
                || item.m_32055_().m_150930_(ModItems.BUTTON_OF_ANNIHILATION.get())
                || item.m_32055_().m_150930_(ModItems.SWORD_OF_SPACETIME.get())
                || item.m_32055_().m_150930_(ModItems.PROTECTOR_OF_EXISTENCE.get())
                || item.m_32055_().m_150930_(ModItems.LONG_BOW_OF_THE_INEVITABLE.get());
    }

    private static void renderStackRays(PoseStack poseStack, VertexConsumer rays, ItemEntity item,
            Vec3 cameraPosition, float partialTick, double seconds) {
        // The position is interpolated for the partial tick and made relative to the camera. The
        // ray origin is then lifted by 0.32 and the whole ray scaled by 2.9.
        Vec3 position = item.m_20318_(partialTick).m_82546_(cameraPosition);
        Matrix4f rayPose = new Matrix4f(poseStack.m_85850_().m_252922_()).translate(
                (float) position.f_82479_,
                (float) position.f_82480_ + 0.32F,
                (float) position.f_82481_)
                .scale(2.9F);
        // The last flag comes from the dropped stack itself, so each item's rays follow its own
        // Devium mode.
        DeviumRayRenderer.emit(rays, rayPose, seconds, false, item.m_20148_().hashCode(), DeviumMode.usesBlueRays(item.m_32055_()));
    }
}
