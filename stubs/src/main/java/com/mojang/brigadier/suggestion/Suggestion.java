// Stand-in for Brigadier's Suggestion (host code that cannot be had here).
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

/** Replace {@code range} of the input with {@code text}. */
public record Suggestion(StringRange range, String text, Message tooltip) implements Comparable<Suggestion> {
    public Suggestion(StringRange range, String text) {
        this(range, text, null);
    }

    public StringRange getRange() {
        return range;
    }

    /** The input with this suggestion applied. */
    public String apply(String input) {
        return input.substring(0, range.start()) + text + input.substring(Math.min(range.end(), input.length()));
    }

    @Override
    public int compareTo(Suggestion other) {
        return text.compareToIgnoreCase(other.text);
    }
}
