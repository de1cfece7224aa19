// Stand-in for Minecraft's ModelPart (host code that cannot be had here): one box at a pivot, drawn as six quads.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    private final float[] box;

    /** A box from (minX, minY, minZ) to (maxX, maxY, maxZ) in pixels, pivoted at (x, y, z). */
    public ModelPart(float x, float y, float z, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.box = new float[] {minX, minY, minZ, maxX, maxY, maxZ};
    }

    public void m_104299_(PoseStack poseStack) {
        poseStack.m_85837_(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        if (!visible) {
            return;
        }
        poseStack.m_85836_();
        m_104299_(poseStack);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        float x0 = box[0] / 16.0F, y0 = box[1] / 16.0F, z0 = box[2] / 16.0F;
        float x1 = box[3] / 16.0F, y1 = box[4] / 16.0F, z1 = box[5] / 16.0F;
        float[][] faces = {
                {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 0, -1, 0},
                {x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, 0, 1, 0},
                {x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0, 0, 0, -1},
                {x1, y0, z1, x1, y1, z1, x0, y1, z1, x0, y0, z1, 0, 0, 1},
                {x0, y0, z1, x0, y1, z1, x0, y1, z0, x0, y0, z0, -1, 0, 0},
                {x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1, 1, 0, 0}};
        for (float[] face : faces) {
            for (int corner = 0; corner < 4; corner++) {
                buffer.m_252986_(pose, face[corner * 3], face[corner * 3 + 1], face[corner * 3 + 2])
                        .color(red, green, blue, alpha)
                        .m_7421_(corner == 1 || corner == 2 ? 1.0F : 0.0F, corner >= 2 ? 1.0F : 0.0F)
                        .m_86008_(packedOverlay)
                        .m_85969_(packedLight)
                        .m_252939_(poseStack.m_85850_().m_252943_(), face[12], face[13], face[14]);
                buffer.m_5752_();
            }
        }
        poseStack.m_85849_();
    }
}
