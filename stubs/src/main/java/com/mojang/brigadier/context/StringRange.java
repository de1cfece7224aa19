// Stand-in for Brigadier's StringRange (host code that cannot be had here).
package com.mojang.brigadier.context;

/** A span [start, end) of the input. */
public record StringRange(int start, int end) {
    public static StringRange at(int pos) {
        return new StringRange(pos, pos);
    }

    public static StringRange encompassing(StringRange a, StringRange b) {
        return new StringRange(Math.min(a.start, b.start), Math.max(a.end, b.end));
    }

    public boolean isEmpty() {
        return start == end;
    }
}
