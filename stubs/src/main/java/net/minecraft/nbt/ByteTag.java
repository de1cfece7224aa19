// Stand-in for Minecraft's ByteTag (host code that cannot be had here).
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private ByteTag(byte value) {
        super(TAG_BYTE, value, "b");
    }

    public static ByteTag of(byte value) {
        return new ByteTag(value);
    }
}
