// Stand-in for Brigadier's Message (host code that cannot be had here).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
