// Stand-in for Minecraft's FloatTag (host code that cannot be had here).
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private FloatTag(float value) {
        super(TAG_FLOAT, value, "f");
    }

    public static FloatTag of(float value) {
        return new FloatTag(value);
    }
}
