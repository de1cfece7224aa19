// Stand-in for Minecraft's IntTag (host code that cannot be had here).
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int value) {
        super(TAG_INT, value, "");
    }

    public static IntTag of(int value) {
        return new IntTag(value);
    }
}
