// Stand-in for Minecraft's LongTag (host code that cannot be had here).
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) {
        super(TAG_LONG, value, "L");
    }

    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }
}
