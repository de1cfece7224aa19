// Stand-in for Minecraft's ShortTag (host code that cannot be had here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short value;

    private ShortTag(short value) {
        this.value = value;
    }

    public static ShortTag of(short value) {
        return new ShortTag(value);
    }

    public short value() {
        return value;
    }

    @Override
    public byte typeId() {
        return TAG_SHORT;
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
        out.writeShort(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShortTag other && value == other.value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode((long) value);
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
