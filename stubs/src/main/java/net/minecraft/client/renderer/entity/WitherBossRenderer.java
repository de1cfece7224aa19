// Stand-in for Minecraft's WitherBossRenderer (host code that cannot be had here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.wither.WitherBoss;

public class WitherBossRenderer extends LivingEntityRenderer<WitherBoss, EntityModel<WitherBoss>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/wither/wither.png");

    public WitherBossRenderer(EntityRendererProvider.Context context) {
        super(context, EntityModel.box(0.9F, 3.5F), 1.0F);
    }

    @Override
    public ResourceLocation m_5478_(WitherBoss entity) {
        // Always this one texture in this stub; Minecraft switches to another while the wither is
        // invulnerable.
        return TEXTURE;
    }
}
