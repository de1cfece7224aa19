// Stand-in for Minecraft's AttributeInstance (host code that cannot be had here).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

/** One attribute of one entity: a base value and the modifiers on it. */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new HashSet<>();
    private double baseValue;
    private boolean dirty = true;
    private double cachedValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.getDefaultValue();
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public double m_22115_() {
        return baseValue;
    }

    public void m_22100_(double value) {
        if (value != baseValue) {
            baseValue = value;
            setDirty();
        }
    }

    public Set<AttributeModifier> m_22122_() {
        return Set.copyOf(modifiers.values());
    }

    @Nullable
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    /** Adds a modifier that lives only while the entity is loaded. */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        setDirty();
    }

    /** Adds a modifier that is saved with the entity. */
    public void addPermanentModifier(AttributeModifier modifier) {
        m_22118_(modifier);
        permanent.add(modifier.m_22209_());
    }

    public void m_22120_(UUID id) {
        if (modifiers.remove(id) != null) {
            permanent.remove(id);
            setDirty();
        }
    }

    public void m_22132_() {
        if (!modifiers.isEmpty()) {
            modifiers.clear();
            permanent.clear();
            setDirty();
        }
    }

    public Collection<AttributeModifier> permanentModifiers() {
        return modifiers.values().stream().filter(m -> permanent.contains(m.m_22209_())).toList();
    }

    public double getValue() {
        if (dirty) {
            cachedValue = calculateValue();
            dirty = false;
        }
        return cachedValue;
    }

    private double calculateValue() {
        Map<AttributeModifier.Operation, java.util.List<AttributeModifier>> byOperation = new EnumMap<>(AttributeModifier.Operation.class);
        for (AttributeModifier modifier : modifiers.values()) {
            byOperation.computeIfAbsent(modifier.m_22217_(), k -> new java.util.ArrayList<>()).add(modifier);
        }
        double base = baseValue;
        for (AttributeModifier modifier : byOperation.getOrDefault(AttributeModifier.Operation.ADDITION, java.util.List.of())) {
            base += modifier.m_22218_();
        }
        double value = base;
        for (AttributeModifier modifier : byOperation.getOrDefault(AttributeModifier.Operation.MULTIPLY_BASE, java.util.List.of())) {
            value += base * modifier.m_22218_();
        }
        for (AttributeModifier modifier : byOperation.getOrDefault(AttributeModifier.Operation.MULTIPLY_TOTAL, java.util.List.of())) {
            value *= 1.0D + modifier.m_22218_();
        }
        return attribute.sanitizeValue(value);
    }

    private void setDirty() {
        // Minecraft's setDirty also passes the instance to a callback given at construction, which
        // lets the owning map track changes for syncing, but this stub only marks the cached value
        // stale.
        dirty = true;
    }
}
