// Stand-in for Brigadier's CommandExceptionType (host code that cannot be had here).
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
