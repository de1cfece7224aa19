/*
 * Client-side flash timer. start keeps the larger of the current and new tick counts, so with 30
 * left a start(20) leaves 30. tick lowers it by one, down to 0.
 */
package com.welsavex.vskillmkill97.network;

public final class PlayerNukeFlashClientState {
    private static int remainingTicks;

    private PlayerNukeFlashClientState() {
    }

    public static void start(int ticks) {
        remainingTicks = Math.max(remainingTicks, Math.max(0, ticks));
    }

    public static int getRemainingTicks() {
        return remainingTicks;
    }

    public static void tick() {
        if (remainingTicks > 0) {
            remainingTicks--;
        }
    }
}
