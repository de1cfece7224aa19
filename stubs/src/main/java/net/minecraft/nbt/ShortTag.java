// Stand-in for Minecraft's ShortTag (host code that cannot be had here).
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private ShortTag(short value) {
        super(TAG_SHORT, value, "s");
    }

    public static ShortTag of(short value) {
        return new ShortTag(value);
    }
}
