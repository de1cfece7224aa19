/*
 * Client-side copy of two cooldown counters, overwritten by ButtonOfAnnihilationCooldownPayload
 * through setRemainingTicks and lowered by one per tick() call. Negative input is stored as 0 and
 * tick never goes below 0, so a value of 40 reaches 0 after 40 calls.
 */
package com.welsavex.vskillmkill97.network;

public final class ButtonOfAnnihilationCooldownClientState {
    private static int nukeRemainingTicks;
    private static int clusterRemainingTicks;

    private ButtonOfAnnihilationCooldownClientState() {
    }

    public static void setRemainingTicks(int nukeTicks, int clusterTicks) {
        nukeRemainingTicks = Math.max(0, nukeTicks);
        clusterRemainingTicks = Math.max(0, clusterTicks);
    }

    public static int getNukeRemainingTicks() {
        return nukeRemainingTicks;
    }

    public static int getClusterRemainingTicks() {
        return clusterRemainingTicks;
    }

    public static void tick() {
        if (nukeRemainingTicks > 0) {
            nukeRemainingTicks--;
        }
        if (clusterRemainingTicks > 0) {
            clusterRemainingTicks--;
        }
    }
}
