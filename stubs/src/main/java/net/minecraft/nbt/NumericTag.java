// Stand-in for Minecraft's NumericTag (host code that cannot be had here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public abstract class NumericTag implements Tag {
    private final byte type;
    private final Number value;
    private final String suffix;

    NumericTag(int type, Number value, String suffix) {
        this.type = (byte) type;
        this.value = value;
        this.suffix = suffix;
    }

    @Override
    public byte typeId() {
        return type;
    }

    public long m_7046_() {
        return value.longValue();
    }

    public double asDouble() {
        return value.doubleValue();
    }

    public int asInt() {
        // Goes through longValue, which truncates toward zero, so a float of -1.5 gives -1 here;
        // Minecraft's FloatTag and DoubleTag floor in getAsInt and give -2.
        return (int) m_7046_();
    }

    public float asFloat() {
        return (float) asDouble();
    }

    public byte asByte() {
        return (byte) m_7046_();
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        switch (type) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag other && type == other.type && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value + suffix;
    }
}
