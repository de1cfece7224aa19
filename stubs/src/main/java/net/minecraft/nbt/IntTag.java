// Stand-in for Minecraft's IntTag (host code that cannot be had here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    public static IntTag of(int value) {
        return new IntTag(value);
    }

    public int value() {
        return value;
    }

    @Override
    public byte typeId() {
        return TAG_INT;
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
        out.writeInt(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntTag other && value == other.value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode((long) value);
    }

    @Override
    public String toString() {
        return value + "";
    }
}
