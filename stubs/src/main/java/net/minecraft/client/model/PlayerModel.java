// Stand-in for Minecraft's PlayerModel (host code that cannot be had here): head, body, arms and legs as boxes.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    private final boolean slim;

    public PlayerModel(boolean slim) {
        this.slim = slim;
        float armWidth = slim ? 3.0F : 4.0F;
        this.f_102808_ = new ModelPart(0.0F, 0.0F, 0.0F, -4.0F, -8.0F, -4.0F, 4.0F, 0.0F, 4.0F);
        this.f_102810_ = new ModelPart(0.0F, 0.0F, 0.0F, -4.0F, 0.0F, -2.0F, 4.0F, 12.0F, 2.0F);
        this.f_102811_ = new ModelPart(-5.0F, 2.0F, 0.0F, -3.0F, -2.0F, -2.0F, armWidth - 3.0F, 10.0F, 2.0F);
        this.f_102812_ = new ModelPart(5.0F, 2.0F, 0.0F, -1.0F, -2.0F, -2.0F, armWidth - 1.0F, 10.0F, 2.0F);
        this.f_102813_ = new ModelPart(-1.9F, 12.0F, 0.0F, -2.0F, 0.0F, -2.0F, 2.0F, 12.0F, 2.0F);
        this.f_102814_ = new ModelPart(1.9F, 12.0F, 0.0F, -2.0F, 0.0F, -2.0F, 2.0F, 12.0F, 2.0F);
    }

    public boolean slim() {
        return slim;
    }

    @Override
    protected List<ModelPart> parts() {
        return List.of(f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_);
    }
}
