/*
 * Broadcasts an entity's charge sound state to every client tracking it and to the entity itself.
 * Nothing is sent when the entity's level flag is set.
 */
package com.welsavex.vskillmkill97.network;

import net.minecraft.world.entity.Entity;

public final class DeathRayChargeSoundSync {
    private DeathRayChargeSoundSync() {
    }

    public static void start(Entity entity, boolean hostile) {
        if (!entity.m_9236_().f_46443_) {
            ModPayloads.sendToTrackingAndSelf(entity, new DeathRayChargeSoundPayload(entity.m_19879_(), true, hostile));
        }
    }

    public static void stop(Entity entity) {
        if (!entity.m_9236_().f_46443_) {
            // hostile is sent as false because setCharging returns before using it when active is
            // false.
            ModPayloads.sendToTrackingAndSelf(entity, new DeathRayChargeSoundPayload(entity.m_19879_(), false, false));
        }
    }
}
