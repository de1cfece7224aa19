// Stand-in for Brigadier's ParsedCommandNode (host code that cannot be had here).
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record ParsedCommandNode<S>(CommandNode<S> node, StringRange range) {
}
