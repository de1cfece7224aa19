// Stand-in for Minecraft's ListTag (host code that cannot be had here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte elementType = TAG_END;

    public ListTag() {
    }

    public int elementType() {
        return elementType;
    }

    @Override
    public byte typeId() {
        return TAG_LIST;
    }

    @Override
    public Tag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.m_6426_());
        }
        return copy;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : elementType);
        out.writeInt(list.size());
        for (Tag tag : list) {
            tag.writePayload(out);
        }
    }

    private void accept(Tag tag) {
        if (tag == null || tag.typeId() == TAG_END) {
            throw new UnsupportedOperationException("Cannot add an end tag or null to a list");
        }
        if (list.isEmpty()) {
            elementType = tag.typeId();
        } else if (tag.typeId() != elementType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.typeId() + " to list of " + elementType);
        }
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        // Replacing the only element here lets it change the list's element type and returns null;
        // Minecraft's ListTag.set rejects a tag of another type and returns the replaced element.
        if (list.size() == 1 && index == 0) {
            elementType = TAG_END;
            list.clear();
            accept(tag);
            list.add(tag);
            return null;
        }
        accept(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        accept(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) {
            elementType = TAG_END;
        }
        return removed;
    }

    @Override
    public int size() {
        return list.size();
    }

    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound) {
            return compound;
        }
        return new CompoundTag();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag other && list.equals(other.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            b.append(i == 0 ? "" : ",").append(list.get(i));
        }
        return b.append(']').toString();
    }
}
