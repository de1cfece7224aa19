// Stand-in for Minecraft's EntityModel (host code that cannot be had here).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** A model made of parts; each part draws its box. */
public abstract class EntityModel<T extends Entity> {
    protected abstract List<ModelPart> parts();

    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        for (ModelPart part : parts()) {
            part.render(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    /** A model of one box, for mobs whose shape is not needed here. */
    public static <T extends Entity> EntityModel<T> box(float width, float height) {
        float halfWidth = width * 8.0F;
        ModelPart body = new ModelPart(0.0F, 0.0F, 0.0F, -halfWidth, 0.0F, -halfWidth, halfWidth, height * 16.0F, halfWidth);
        return new EntityModel<>() {
            @Override
            protected List<ModelPart> parts() {
                return List.of(body);
            }
        };
    }
}
