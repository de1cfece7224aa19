/*
 * Gives the item renderer a wrapper for the base model and for every variant its overrides resolve
 * to, so each form reaches the custom renderer. applyTransform and takePreparedModel work as a
 * pair on one thread. The first stores the base model's transformed result and returns the
 * wrapper; the second hands that result back once, and only for the same pose stack and display
 * context.
 */
package com.welsavex.vskillmkill97.client;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.model.BakedModelWrapper;

/**
 * Wraps a Devium item model so that its override variants are wrapped as well.
 *
 * <p>The transformed model produced by {@link #applyTransform} is kept per thread so the custom renderer can take it
 * back for the same pose stack and display context.</p>
 */
public final class DeviumBakedModel extends BakedModelWrapper<BakedModel> {

    /**
     * Holds at most one prepared model per thread; every take empties it, so a second take returns
     * null.
     */
    private static final ThreadLocal<PreparedModel> PREPARED_MODEL = new ThreadLocal<>();

    private final ItemOverrides dynamicOverrides;

    public DeviumBakedModel(BakedModel originalModel) {
        super(originalModel);
        ItemOverrides originalOverrides = originalModel.m_7343_();
        // Resolution always asks the original overrides about the original model, ignoring the
        // model argument, and then maps the result back to a wrapper.
        this.dynamicOverrides = new ItemOverrides() {
            // Keyed by reference, so each distinct resolved model is wrapped once and the wrapper
            // is reused afterwards.
            private final Map<BakedModel, DeviumBakedModel> variants = new IdentityHashMap<>();

            @Override
            public @Nullable BakedModel m_173464_(BakedModel model, ItemStack stack, @Nullable ClientLevel level,
                    @Nullable LivingEntity entity, int seed) {
                BakedModel resolved = originalOverrides.m_173464_(originalModel, stack, level, entity, seed);
                // Resolving to the base model yields this wrapper; null results and existing
                // wrappers pass through unchanged.
                if (resolved == originalModel) {
                    return DeviumBakedModel.this;
                }
                if (resolved == null || resolved instanceof DeviumBakedModel) {
                    return resolved;
                }
                return variants.computeIfAbsent(resolved, DeviumBakedModel::new);
            }

            @Override
            public ImmutableList<BakedOverride> getOverrides() {
                return originalOverrides.getOverrides();
            }
        };
    }

    public BakedModel getBaseModel() {
        return originalModel;
    }

    @Override
    public boolean m_7521_() {
        // Routes the item through the custom item renderer.
        return true;
    }

    @Override
    public ItemOverrides m_7343_() {
        return dynamicOverrides;
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean leftHand) {
        // The caller keeps the wrapper rather than the transformed model, so rendering still goes
        // through the custom path, which takes the transformed model back later.
        BakedModel transformed = originalModel.applyTransform(context, poseStack, leftHand);
        PREPARED_MODEL.set(new PreparedModel(transformed, poseStack, context));
        return this;
    }

    static @Nullable BakedModel takePreparedModel(PoseStack poseStack, ItemDisplayContext context) {
        PreparedModel prepared = PREPARED_MODEL.get();
        PREPARED_MODEL.remove();
        // A different pose stack instance or context yields null, and the stored entry is
        // discarded in every case.
        return prepared != null && prepared.poseStack == poseStack && prepared.context == context
                ? prepared.model
                : null;
    }

    private record PreparedModel(BakedModel model, PoseStack poseStack, ItemDisplayContext context) {
    }
}
