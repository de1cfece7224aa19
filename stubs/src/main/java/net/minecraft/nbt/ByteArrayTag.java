// Stand-in for Minecraft's ByteArrayTag (host code that cannot be had here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayTag implements Tag {
    private final byte[] values;

    public ByteArrayTag(byte[] values) {
        this.values = values;
    }

    public byte[] values() {
        return values;
    }

    @Override
    public byte typeId() {
        return TAG_BYTE_ARRAY;
    }

    @Override
    public Tag m_6426_() {
        return new ByteArrayTag(values.clone());
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (byte v : values) {
            out.writeByte(v);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayTag other && Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        // Each element gets a lowercase "b" suffix, as in "[B;1b,2b]", unlike Minecraft's SNBT
        // form, which writes byte-array elements with an uppercase "B", as in "[B;1B,2B]".
        StringBuilder b = new StringBuilder("[B;");
        for (int i = 0; i < values.length; i++) {
            b.append(i == 0 ? "" : ",").append(values[i]).append("b");
        }
        return b.append(']').toString();
    }
}
