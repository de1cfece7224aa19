// Stand-in for Minecraft's DoubleTag (host code that cannot be had here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) {
        this.value = value;
    }

    public static DoubleTag of(double value) {
        return new DoubleTag(value);
    }

    public double value() {
        return value;
    }

    @Override
    public byte typeId() {
        return TAG_DOUBLE;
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
        out.writeDouble(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DoubleTag other && Double.compare(value, other.value) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
