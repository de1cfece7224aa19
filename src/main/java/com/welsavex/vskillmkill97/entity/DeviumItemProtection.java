package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

// Makes dropped Devium ingots indestructible.
public final class DeviumItemProtection {
    private DeviumItemProtection() {
    }

    // Mark Devium ItemEntities joining a server level as invulnerable, never despawning and not burning.
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Client-side joins are skipped. Only Devium item entities get past this check, and the
        // cast below relies on that.
        if (event.getLevel().f_46443_ || !isProtectedDevium(event.getEntity())) {
            return;
        }

        ItemEntity itemEntity = (ItemEntity) event.getEntity();
        itemEntity.m_149678_();
        itemEntity.m_20095_();
        itemEntity.m_20331_(true);
    }

    // Identify dropped Devium ingot item entities.
    public static boolean isProtectedDevium(Entity entity) {
        return entity instanceof ItemEntity itemEntity && itemEntity.m_32055_().m_150930_(ModItems.DEVIUM_INGOT.get());
    }
}
