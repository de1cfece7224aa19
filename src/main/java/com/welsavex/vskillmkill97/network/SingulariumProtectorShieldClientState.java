/*
 * Holds the latest shield status received from SingulariumProtectorShieldPayload in static fields
 * for client code to read. Values change only through the package-private set, which the payload
 * handler calls inside queued work; getters return whatever arrived last, or false and 0 before
 * any packet.
 */
package com.welsavex.vskillmkill97.network;

public final class SingulariumProtectorShieldClientState {
    private static boolean active;
    private static float shield;
    private static int maxShield;
    private static int readyLives;
    private static int totalLives;
    private static int lifeCooldownRemaining;

    private SingulariumProtectorShieldClientState() {
    }

    public static boolean isActive() {
        return active;
    }

    public static float getShield() {
        return shield;
    }

    public static int getMaxShield() {
        return maxShield;
    }

    public static int getReadyLives() {
        return readyLives;
    }

    public static int getTotalLives() {
        return totalLives;
    }

    public static int getLifeCooldownRemaining() {
        return lifeCooldownRemaining;
    }

    /**
     * All six fields are overwritten from one packet, so nothing from an earlier packet is kept or
     * merged.
     */
    static void set(boolean active, float shield, int maxShield, int readyLives, int totalLives, int lifeCooldownRemaining) {
        SingulariumProtectorShieldClientState.active = active;
        SingulariumProtectorShieldClientState.shield = shield;
        SingulariumProtectorShieldClientState.maxShield = maxShield;
        SingulariumProtectorShieldClientState.readyLives = readyLives;
        SingulariumProtectorShieldClientState.totalLives = totalLives;
        SingulariumProtectorShieldClientState.lifeCooldownRemaining = lifeCooldownRemaining;
    }
}
