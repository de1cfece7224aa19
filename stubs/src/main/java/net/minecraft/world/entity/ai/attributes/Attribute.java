// Stand-in for Minecraft's Attribute (host code that cannot be had here).
package net.minecraft.world.entity.ai.attributes;

/** A named value with a default and a range every computed value is clamped to. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        if (minValue > maxValue) {
            throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        }
        if (defaultValue < minValue || defaultValue > maxValue) {
            throw new IllegalArgumentException("Default value cannot be outside the range");
        }
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Attribute m_22084_(boolean syncable) {
        return this;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
