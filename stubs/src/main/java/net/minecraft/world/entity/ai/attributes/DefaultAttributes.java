// Stand-in for Minecraft's DefaultAttributes (host code that cannot be had here).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Which attributes each living entity type has. Host types fill it here; mod types are added by
 * the loader from EntityAttributeCreationEvent through put.
 */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.WITHER, net.minecraft.world.entity.boss.wither.WitherBoss.m_31501_().m_22265_());
        SUPPLIERS.put(EntityType.WITHER_SKELETON, net.minecraft.world.entity.monster.WitherSkeleton.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.CREEPER, net.minecraft.world.entity.monster.Creeper.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.IRON_GOLEM, net.minecraft.world.entity.animal.IronGolem.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.VILLAGER, net.minecraft.world.entity.npc.Villager.createAttributes().m_22265_());
    }

    private DefaultAttributes() {
    }

    @Nullable
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        if (type == EntityType.PLAYER && !SUPPLIERS.containsKey(type)) {
            // The player's set includes Forge's reach attributes once Forge has registered them.
            AttributeSupplier supplier = net.minecraft.world.entity.player.Player.createAttributes().m_22265_();
            if (net.minecraftforge.common.ForgeMod.BLOCK_REACH.isPresent()) {
                SUPPLIERS.put(type, supplier);
            }
            return supplier;
        }
        return SUPPLIERS.get(type);
    }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
