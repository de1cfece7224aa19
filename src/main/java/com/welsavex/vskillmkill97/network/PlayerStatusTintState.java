/*
 * Client-side map from entity id to tint status, filled by PlayerStatusTintPayload. An id with
 * nothing active has no entry, and the getters return false or 0 for ids not present.
 */
package com.welsavex.vskillmkill97.network;

import java.util.HashMap;
import java.util.Map;

public final class PlayerStatusTintState {
    private static final Map<Integer, Status> STATUSES = new HashMap<>();

    private PlayerStatusTintState() {
    }

    public static void setStatus(int entityId, boolean irradiated, boolean burning, float annihilationCharge) {
        // Charge is clamped to 0..1, so 1.5 is stored as 1 and -0.2 as 0. NaN passes through both
        // Math calls unchanged and fails the > 0 test, so on its own it does not keep an entry.
        float clampedCharge = Math.max(0.0F, Math.min(1.0F, annihilationCharge));
        if (!irradiated && !burning && !(clampedCharge > 0.0F)) {
            STATUSES.remove(entityId);
        } else {
            STATUSES.put(entityId, new Status(irradiated, burning, clampedCharge));
        }
    }

    public static boolean isIrradiated(int entityId) {
        Status status = STATUSES.get(entityId);
        return status != null && status.irradiated();
    }

    public static boolean isBurning(int entityId) {
        Status status = STATUSES.get(entityId);
        return status != null && status.burning();
    }

    public static float getAnnihilationCharge(int entityId) {
        Status status = STATUSES.get(entityId);
        return status == null ? 0.0F : status.annihilationCharge();
    }

    private record Status(boolean irradiated, boolean burning, float annihilationCharge) {
    }
}
