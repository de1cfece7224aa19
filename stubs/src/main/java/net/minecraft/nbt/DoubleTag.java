// Stand-in for Minecraft's DoubleTag (host code that cannot be had here).
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private DoubleTag(double value) {
        super(TAG_DOUBLE, value, "d");
    }

    public static DoubleTag of(double value) {
        return new DoubleTag(value);
    }
}
