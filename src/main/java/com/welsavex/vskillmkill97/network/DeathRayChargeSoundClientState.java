/*
 * Plays one charge sound per entity on the client, tracked by entity id in ACTIVE_SOUNDS.
 * setCharging, driven by DeathRayChargeSoundPayload, first removes and stops any earlier sound for
 * that id. It then starts a new one only when active is set and the entity is found and not
 * removed. Each sound also drops itself from the map once its entity is gone.
 */
package com.welsavex.vskillmkill97.network;

import com.welsavex.vskillmkill97.registry.ModSounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public final class DeathRayChargeSoundClientState {
    private static final Map<Integer, EntityBoundChargeSound> ACTIVE_SOUNDS = new HashMap<>();

    private DeathRayChargeSoundClientState() {
    }

    public static void setCharging(int entityId, boolean active, boolean hostile) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Removing before the active check means a stop message and a restart both end the old
        // sound, so one id never has two sounds at once.
        EntityBoundChargeSound existing = ACTIVE_SOUNDS.remove(entityId);
        if (existing != null) {
            existing.stopPlayback();
            minecraft.m_91106_().m_120399_(existing);
        }

        if (!active || minecraft.f_91073_ == null) {
            return;
        }

        Entity entity = minecraft.f_91073_.m_6815_(entityId);
        if (entity == null || entity.m_213877_()) {
            return;
        }

        EntityBoundChargeSound sound = new EntityBoundChargeSound(entityId, hostile);
        ACTIVE_SOUNDS.put(entityId, sound);
        minecraft.m_91106_().m_120367_(sound);
    }

    private static final class EntityBoundChargeSound extends AbstractTickableSoundInstance {
        private final int entityId;

        private EntityBoundChargeSound(int entityId, boolean hostile) {
            super(ModSounds.DEATHRAY_CHARGE.get(), hostile ? SoundSource.HOSTILE : SoundSource.PLAYERS, RandomSource.m_216327_());
            this.entityId = entityId;
            // The hostile value, 0.26666668, is exactly twice the non-hostile 0.13333334.
            this.f_119573_ = hostile ? 0.26666668F : 0.13333334F;
            this.f_119578_ = true;
            this.f_119580_ = SoundInstance.Attenuation.LINEAR;
        }

        @Override
        public void m_7788_() {
            Minecraft minecraft = Minecraft.m_91087_();
            Entity entity = minecraft.f_91073_ == null ? null : minecraft.f_91073_.m_6815_(this.entityId);
            if (entity == null || entity.m_213877_()) {
                this.stopPlayback();
                // The two-argument remove only deletes the entry while it still maps to this
                // instance, so a replacement sound started by setCharging for the same id stays in
                // the map.
                ACTIVE_SOUNDS.remove(this.entityId, this);
                return;
            }

            this.f_119575_ = entity.m_20185_();
            // The vertical position is raised by half of the entity's size value: for 1.8 the
            // offset is 0.9.
            this.f_119576_ = entity.m_20186_() + entity.m_20206_() * 0.5D;
            this.f_119577_ = entity.m_20189_();
        }

        private void stopPlayback() {
            this.m_119609_();
        }
    }
}
