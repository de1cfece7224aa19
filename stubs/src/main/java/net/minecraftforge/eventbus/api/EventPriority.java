// Stand-in for Forge's EventPriority (host code that cannot be had here).
package net.minecraftforge.eventbus.api;

/** Listeners run from HIGHEST to LOWEST; declaration order is that order. */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
