package com.welsavex.vskillmkill97.entity;

import net.minecraft.world.entity.LivingEntity;

/**
 * Writes an entity's synced health value directly, past any setHealth override.
 */
public final class SpaceSlashRawHealthAccess {
    private SpaceSlashRawHealthAccess() {
    }

    public static boolean trySetRawHealth(LivingEntity target, float health) {
        target.m_20088_().m_135381_(LivingEntity.f_20961_, health);
        return true;
    }
}
