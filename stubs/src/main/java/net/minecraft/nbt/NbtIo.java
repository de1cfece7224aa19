// Stand-in for Minecraft's NbtIo (host code that cannot be had here).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    public static void writeNamed(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.writePayload(out);
    }

    public static CompoundTag readNamed(DataInput in) throws IOException {
        byte type = in.readByte();
        // An end byte as root gives null here; Minecraft's NbtIo.read throws an IOException for
        // any root that is not a compound, the end tag included.
        if (type == Tag.TAG_END) {
            return null;
        }
        in.readUTF();
        if (type != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a compound tag, got type " + type);
        }
        return (CompoundTag) readPayload(type, in, 0);
    }

    /**
     * Only nesting depth is limited here; Minecraft's reader also counts the bytes it reads
     * against an NbtAccounter quota and fails when the quota is exceeded.
     */
    public static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) {
            throw new IOException("NBT tag is nested too deep");
        }
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.of(in.readByte());
            case Tag.TAG_SHORT: return ShortTag.of(in.readShort());
            case Tag.TAG_INT: return IntTag.of(in.readInt());
            case Tag.TAG_LONG: return LongTag.m_128882_(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.of(in.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.of(in.readDouble());
            case Tag.TAG_STRING: return StringTag.of(in.readUTF());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] a = new byte[length(in)];
                in.readFully(a);
                return new ByteArrayTag(a);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[length(in)];
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.readInt();
                }
                return new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] a = new long[length(in)];
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.readLong();
                }
                return new LongArrayTag(a);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int size = length(in);
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, in, depth + 1));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    compound.m_128365_(key, readPayload(t, in, depth + 1));
                }
                return compound;
            }
            default:
                throw new IOException("Unknown NBT tag type " + type);
        }
    }

    private static int length(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            throw new IOException("Negative NBT length " + n);
        }
        return n;
    }
}
