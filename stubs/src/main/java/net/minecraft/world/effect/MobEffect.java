// Stand-in for Minecraft's MobEffect (host code that cannot be had here).
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * A kind of status effect. Attribute modifiers added with addAttributeModifier are applied while
 * the effect is active, scaled by (amplifier + 1). Kinds with a per-tick or instant action
 * override applyEffectTick / isDurationEffectTick / applyInstantenousEffect.
 */
public class MobEffect {
    private final MobEffectCategory category;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    @Nullable
    private String descriptionId;

    /**
     * The color is dropped in this stub; Minecraft's MobEffect keeps it.
     */
    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    /** True for effects that act once when applied instead of over a duration. */
    public boolean m_8093_() {
        return false;
    }

    public void applyEffectTick(LivingEntity entity, int amplifier) {
    }

    public void applyInstantenousEffect(@Nullable Entity source, @Nullable Entity indirectSource, LivingEntity entity,
            int amplifier, double health) {
        // Ignores the health factor and both sources and just runs the tick action; Minecraft's
        // version scales instant health and damage by the health factor and credits the source
        // entities.
        applyEffectTick(entity, amplifier);
    }

    public boolean isDurationEffectTick(int duration, int amplifier) {
        return false;
    }

    public MobEffect addAttributeModifier(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect modifier", amount, operation));
        return this;
    }

    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        attributeModifiers.forEach((attribute, template) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance != null) {
                instance.m_22120_(template.m_22209_());
                instance.m_22118_(new AttributeModifier(template.m_22209_(), getDescriptionId() + " " + amplifier,
                        template.m_22218_() * (amplifier + 1), template.m_22217_()));
            }
        });
    }

    public void removeAttributeModifiers(LivingEntity entity, int amplifier) {
        attributeModifiers.forEach((attribute, template) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance != null) {
                instance.m_22120_(template.m_22209_());
            }
        });
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            String id = MobEffects.getKey(this);
            descriptionId = "effect." + (id == null ? "unregistered" : id.replace(':', '.'));
        }
        return descriptionId;
    }

    @Override
    public String toString() {
        String id = MobEffects.getKey(this);
        return id == null ? super.toString() : id;
    }
}
