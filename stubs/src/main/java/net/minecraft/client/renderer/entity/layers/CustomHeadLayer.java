// Stand-in for Minecraft's CustomHeadLayer (host code that cannot be had here).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

public class CustomHeadLayer {
    private CustomHeadLayer() {
    }

    /** Moves from the part's pivot to where a worn head item sits, at the size worn items are drawn. */
    public static void m_174483_(PoseStack poseStack, boolean villager) {
        poseStack.m_252880_(0.0F, -0.25F, 0.0F);
        poseStack.m_85841_(0.625F, -0.625F, -0.625F);
        if (villager) {
            poseStack.m_252880_(0.0F, 0.1875F, 0.0F);
        }
    }
}
