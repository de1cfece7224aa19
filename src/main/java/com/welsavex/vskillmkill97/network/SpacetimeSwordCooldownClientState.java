/*
 * Keeps client-side countdowns for the two sword abilities: a payload sets both values, and tick
 * lowers each by one until it reaches zero.
 */
package com.welsavex.vskillmkill97.network;

public final class SpacetimeSwordCooldownClientState {
    private static int worldTimeStopRemainingTicks;
    private static int spaceSlashRemainingTicks;

    private SpacetimeSwordCooldownClientState() {
    }

    public static void setRemainingTicks(int worldTimeStopTicks, int spaceSlashTicks) {
        // Negative values from a packet are stored as 0, so -5 becomes 0.
        worldTimeStopRemainingTicks = Math.max(0, worldTimeStopTicks);
        spaceSlashRemainingTicks = Math.max(0, spaceSlashTicks);
    }

    public static int getWorldTimeStopRemainingTicks() {
        return worldTimeStopRemainingTicks;
    }

    public static int getSpaceSlashRemainingTicks() {
        return spaceSlashRemainingTicks;
    }

    /**
     * Each call lowers a positive count by one; 3 reaches 0 after three calls and then stays at 0.
     */
    public static void tick() {
        if (worldTimeStopRemainingTicks > 0) {
            worldTimeStopRemainingTicks--;
        }
        if (spaceSlashRemainingTicks > 0) {
            spaceSlashRemainingTicks--;
        }
    }
}
