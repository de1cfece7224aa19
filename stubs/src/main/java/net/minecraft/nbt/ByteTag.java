// Stand-in for Minecraft's ByteTag (host code that cannot be had here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    public static ByteTag of(byte value) {
        return new ByteTag(value);
    }

    public byte value() {
        return value;
    }

    @Override
    public byte typeId() {
        return TAG_BYTE;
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
        out.writeByte(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteTag other && value == other.value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode((long) value);
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
