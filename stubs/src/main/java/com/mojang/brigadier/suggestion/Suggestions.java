// Stand-in for Brigadier's Suggestions (host code that cannot be had here).
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

    private final StringRange range;
    private final List<Suggestion> list;

    public Suggestions(StringRange range, List<Suggestion> list) {
        this.range = range;
        this.list = list;
    }

    public StringRange getRange() {
        return range;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** Joins suggestion sets, widening each to the common range and sorting by text. */
    public static Suggestions merge(String input, Collection<Suggestions> all) {
        // Brigadier returns a lone Suggestions as it is; here even one input is rebuilt through
        // create, giving a new object with the same range and order.
        Set<Suggestion> joined = new LinkedHashSet<>();
        for (Suggestions s : all) {
            joined.addAll(s.list);
        }
        return create(input, joined);
    }

    public static Suggestions create(String input, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) {
            return EMPTY;
        }
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (Suggestion s : suggestions) {
            start = Math.min(start, s.range().start());
            end = Math.max(end, s.range().end());
        }
        StringRange range = new StringRange(start, end);
        Set<Suggestion> expanded = new LinkedHashSet<>();
        for (Suggestion s : suggestions) {
            String text = input.substring(range.start(), s.range().start()) + s.text()
                + input.substring(s.range().end(), range.end());
            expanded.add(new Suggestion(range, text, s.tooltip()));
        }
        List<Suggestion> sorted = new ArrayList<>(expanded);
        sorted.sort(null);
        return new Suggestions(range, sorted);
    }

    @Override
    public String toString() {
        return "Suggestions{range=" + range + ", list=" + list + "}";
    }
}
