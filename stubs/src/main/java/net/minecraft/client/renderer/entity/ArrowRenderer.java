// Stand-in for Minecraft's ArrowRenderer (host code that cannot be had here): two crossed quads and the tail quad.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public abstract class ArrowRenderer<T extends AbstractArrow> extends EntityRenderer<T> {
    public ArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(T arrow, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
            int packedLight) {
        poseStack.m_85836_();
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(arrow.m_146908_() - 90.0F)));
        poseStack.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(arrow.m_146909_())));
        poseStack.m_85841_(0.05625F, 0.05625F, 0.05625F);
        VertexConsumer buffer = buffers.m_6299_(RenderType.m_110464_(m_5478_(arrow)));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        quad(buffer, pose, poseStack, packedLight, -7, -2, -2, -7, 2, 2);
        // Minecraft also tilts the arrow 45 degrees about x, shifts it back and adds the shake
        // after a hit; none of that is done here.
        for (int side = 0; side < 4; side++) {
            poseStack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(90.0F)));
            quad(buffer, poseStack.m_85850_().m_252922_(), poseStack, packedLight, -8, -2, 0, 8, 2, 0);
        }
        poseStack.m_85849_();
        super.m_7392_(arrow, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    private static void quad(VertexConsumer buffer, Matrix4f pose, PoseStack poseStack, int light,
            float x0, float y0, float z0, float x1, float y1, float z1) {
        float[][] corners = {{x0, y0, z0}, {x1, y0, z1}, {x1, y1, z1}, {x0, y1, z0}};
        for (float[] corner : corners) {
            // Each corner gets texture coordinates 0,0 and the up normal, whereas Minecraft maps
            // each quad onto the arrow texture and gives it its own normal.
            buffer.m_252986_(pose, corner[0], corner[1], corner[2]).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F)
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                    .m_252939_(poseStack.m_85850_().m_252943_(), 0.0F, 1.0F, 0.0F);
            buffer.m_5752_();
        }
    }
}
