/*
 * Lists the module kinds a protector can hold, each with a power cost and a cap on how many may be
 * installed. The power module's cap rises from 8 to 16 on a protector of existence. fromStack maps
 * an item stack to its kind by trying each constant in declaration order.
 */
package com.welsavex.vskillmkill97.item;

import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.world.item.ItemStack;

public enum SingulariumModuleType {
    SHIELD_CAPACITY(1),
    SHIELD_REGENERATION(2),
    EXTRA_LIFE(16),
    SPEED(1),
    FLIGHT(16),
    STRENGTH(4),
    POWER_CAPACITY(0),
    BLOCK_PREVENTION(4),
    JUMP_BOOST(2),
    LONG_REACH(4);

    /**
     * Power drawn by one module of this kind; POWER_CAPACITY costs nothing.
     */
    private final int powerCost;

    SingulariumModuleType(int powerCost) {
        this.powerCost = powerCost;
    }

    public int powerCost() {
        return powerCost;
    }

    /**
     * SPEED and POWER_CAPACITY are capped at 8 and FLIGHT at 1; every other kind has no practical
     * cap.
     */
    public int maximumCount() {
        return switch (this) {
            case SPEED -> 8;
            case FLIGHT -> 1;
            case POWER_CAPACITY -> 8;
            default -> Integer.MAX_VALUE;
        };
    }

    /**
     * Only POWER_CAPACITY has a cap that depends on the protector.
     */
    public int maximumCount(ItemStack protector) {
        if (this == POWER_CAPACITY && SingulariumProtectorModules.isProtectorOfExistence(protector)) {
            return 16;
        }
        return maximumCount();
    }

    /**
     * The switch has no default, so a new constant fails to compile until it gets a case here.
     */
    public boolean matches(ItemStack stack) {
        return switch (this) {
            case SHIELD_CAPACITY -> stack.m_150930_(ModItems.SINGULARIUM_SHIELD_CAPACITY_MODULE.get());
            case SHIELD_REGENERATION -> stack.m_150930_(ModItems.SINGULARIUM_SHIELD_REGENERATION_MODULE.get());
            case EXTRA_LIFE -> stack.m_150930_(ModItems.SINGULARIUM_EXTRA_LIFE_MODULE.get());
            case SPEED -> stack.m_150930_(ModItems.SINGULARIUM_SPEED_MODULE.get());
            case FLIGHT -> stack.m_150930_(ModItems.SINGULARIUM_FLIGHT_MODULE.get());
            case STRENGTH -> stack.m_150930_(ModItems.SINGULARIUM_STRENGTH_MODULE.get());
            case POWER_CAPACITY -> stack.m_150930_(ModItems.SINGULARIUM_POWER_MODULE.get());
            case BLOCK_PREVENTION -> stack.m_150930_(ModItems.SINGULARIUM_BLOCK_PREVENTION_MODULE.get());
            case JUMP_BOOST -> stack.m_150930_(ModItems.SINGULARIUM_JUMP_BOOST_MODULE.get());
            case LONG_REACH -> stack.m_150930_(ModItems.SINGULARIUM_LONG_REACH_MODULE.get());
        };
    }

    public static SingulariumModuleType fromStack(ItemStack stack) {
        for (SingulariumModuleType type : values()) {
            if (type.matches(stack)) {
                return type;
            }
        }
        // A stack that matches no kind yields null, which callers must handle.
        return null;
    }
}
