// Stand-in for Minecraft's ItemOverrides (host code that cannot be had here).
package net.minecraft.client.renderer.block.model;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ItemOverrides {
    public static final ItemOverrides f_111734_ = new ItemOverrides();

    public ItemOverrides() {
    }

    @Nullable
    public BakedModel m_173464_(BakedModel model, ItemStack stack, @Nullable ClientLevel level,
            @Nullable LivingEntity entity, int seed) {
        // Always gives back the model passed in; Minecraft picks an override model from the
        // stack's predicates.
        return model;
    }

    public ImmutableList<BakedOverride> getOverrides() {
        return ImmutableList.of();
    }

    public static class BakedOverride {
    }
}
