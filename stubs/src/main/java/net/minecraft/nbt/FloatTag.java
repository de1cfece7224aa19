// Stand-in for Minecraft's FloatTag (host code that cannot be had here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) {
        this.value = value;
    }

    public static FloatTag of(float value) {
        return new FloatTag(value);
    }

    public float value() {
        return value;
    }

    @Override
    public byte typeId() {
        return TAG_FLOAT;
    }

    @Override
    public long m_7046_() {
        return (long) value;
    }

    @Override
    public double asDouble() {
        return value;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeFloat(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FloatTag other && Float.compare(value, other.value) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
