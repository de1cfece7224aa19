// Stand-in for Minecraft's LongTag (host code that cannot be had here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }

    public long value() {
        return value;
    }

    @Override
    public byte typeId() {
        return TAG_LONG;
    }

    @Override
    public long m_7046_() {
        return value;
    }

    @Override
    public double asDouble() {
        return value;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeLong(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongTag other && value == other.value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode((long) value);
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
