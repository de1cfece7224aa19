// Stand-in for Brigadier's ParsedArgument (host code that cannot be had here).
package com.mojang.brigadier.context;

public record ParsedArgument<S, T>(StringRange range, T result) {
}
