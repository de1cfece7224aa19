// Stand-in for Minecraft's RangedAttackMob (host code that cannot be had here).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

/** A mob that can attack from a distance. */
public interface RangedAttackMob {
    void performRangedAttack(LivingEntity target, float power);
}
