// Stand-in for Minecraft's NumericTag (host code that cannot be had here).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long m_7046_();

    public abstract double asDouble();

    public int asInt() {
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
}
