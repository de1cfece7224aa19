// Stand-in for Minecraft's AttributeMap (host code that cannot be had here).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.common.collect.Multimap;

/** The live attributes of one entity, made on demand from its type's supplier. */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    @Nullable
    public AttributeInstance getInstance(Attribute attribute) {
        // Minecraft builds each instance with a callback that records changed attributes for
        // syncing, but this stub copies only the base value and tracks no changes.
        return attributes.computeIfAbsent(attribute, key -> {
            AttributeInstance template = supplier.createInstance(key);
            if (template == null) {
                return null;
            }
            AttributeInstance instance = new AttributeInstance(key);
            instance.m_22100_(template.m_22115_());
            return instance;
        });
    }

    public boolean hasAttribute(Attribute attribute) {
        return attributes.get(attribute) != null || supplier.hasAttribute(attribute);
    }

    public double getValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.getValue() : supplier.getValue(attribute);
    }

    public double getBaseValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.m_22115_() : supplier.createInstance(attribute).m_22115_();
    }

    public void addTransientAttributeModifiers(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = getInstance(attribute);
            if (instance != null) {
                instance.m_22120_(modifier.m_22209_());
                instance.m_22118_(modifier);
            }
        });
    }

    public void removeAttributeModifiers(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.asMap().forEach((attribute, list) -> {
            AttributeInstance instance = attributes.get(attribute);
            if (instance != null) {
                list.forEach(modifier -> instance.m_22120_(modifier.m_22209_()));
            }
        });
    }

    public Collection<AttributeInstance> instances() {
        return attributes.values();
    }
}
