/*
 * Client copy of the death ray cooldown, set by LongBowDeathRayCooldownPayload. Negatives are
 * stored as 0, and each tick() call lowers the value by one until it reaches 0.
 */
package com.welsavex.vskillmkill97.network;

public final class LongBowDeathRayCooldownClientState {
    private static int remainingTicks;

    private LongBowDeathRayCooldownClientState() {
    }

    public static void setRemainingTicks(int ticks) {
        remainingTicks = Math.max(0, ticks);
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
