/*
 * Adds a bonus item entity to a death's drop list; the boss case is checked first and returns, so
 * at most one bonus is added, and nothing runs when the level's f_46443_ flag is set.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

/** Forge event handlers for Singularium-related drops. */
public final class SingulariumCombatEvents {
    private SingulariumCombatEvents() {
    }

    /**
     * Adds one ingot to an authorized boss death, and a wither skeleton skull when a wither
     * skeleton is killed by an attacker holding the Singularium sword.
     */
    public static void onLivingDrops(LivingDropsEvent event) {
        final LivingEntity defeated = event.getEntity();
        if (defeated.m_9236_().f_46443_) {
            return;
        }

        // Both isDuplicate and isLegitimateDeathAuthorized must pass; the ingot spawns at half the
        // boss's height above its position.
        if (defeated instanceof Killmkill97Entity boss
                && !boss.isDuplicate()
                && boss.isLegitimateDeathAuthorized()) {
            event.getDrops().add(new ItemEntity(defeated.m_9236_(), defeated.m_20185_(),
                    defeated.m_20186_() + defeated.m_20206_() * 0.5D, defeated.m_20189_(),
                    new ItemStack(ModItems.DEVIUM_INGOT.get())));
            return;
        }

        // The killer comes from the source's m_7639_ and must be a LivingEntity; the skull spawns
        // 0.25 above the skeleton's position.
        if (defeated.m_6095_() == EntityType.WITHER_SKELETON
                && event.getSource().m_7639_() instanceof LivingEntity attacker
                && attacker.m_21205_().m_150930_(ModItems.SINGULARIUM_SWORD.get())) {
            event.getDrops().add(new ItemEntity(defeated.m_9236_(), defeated.m_20185_(),
                    defeated.m_20186_() + 0.25D, defeated.m_20189_(),
                    new ItemStack(Items.WITHER_SKELETON_SKULL)));
        }
    }
}
