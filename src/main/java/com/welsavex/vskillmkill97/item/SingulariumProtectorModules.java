/*
 * Stores up to 18 module item stacks in a protector item's tag data and turns them into power and
 * ability figures. load and save convert between a fixed 18-entry list and a list tag of
 * compounds, each carrying a "Slot" byte. Both return early unless isProtector accepts the stack.
 * getStats counts each module type by stack size and sums power cost into a Stats snapshot. Stats
 * withholds module bonuses, and all shield regeneration, once powerUsed exceeds maxPower.
 * canInstall reuses getStats to enforce per-type maximum counts.
 */
package com.welsavex.vskillmkill97.item;

import com.welsavex.vskillmkill97.registry.ModItems;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class SingulariumProtectorModules
{
    /**
     * Fixed size of the list load returns and the upper bound on saved indices; it must stay at or
     * below 256 because a slot round-trips through a byte.
     */
    public static final int MODULE_SLOTS = 18;
    public static final int MAX_POWER = 64;
    public static final int EXISTENCE_MAX_POWER = 128;
    /**
     * Each POWER_CAPACITY module adds 4, up to the power-module limit: an existence protector with
     * 20 such modules gets 128 + min(20, 16) * 4 = 192.
     */
    public static final int POWER_CAPACITY_PER_MODULE = 4;
    public static final int EXISTENCE_POWER_MODULE_LIMIT = 16;
    public static final int BASE_SHIELD_CAPACITY = 50;
    public static final int SHIELD_CAPACITY_PER_MODULE = 10;
    public static final int BASE_SHIELD_REGENERATION = 1;
    public static final int SHIELD_REGENERATION_PER_MODULE = 1;
    public static final double SPEED_PER_MODULE = 0.05D;
    public static final double STRENGTH_PER_MODULE = 4.0D;
    public static final double JUMP_HEIGHT_PER_MODULE = 0.5D;
    public static final double LONG_REACH_PER_MODULE = 2.0D;

    /**
     * load reads only this key, so renaming it hides modules already saved under the old one.
     */
    private static final String MODULES_TAG = "Vskillmkill97ProtectorModules";

    private SingulariumProtectorModules()
    {
    }

    public static boolean isProtector(ItemStack stack)
    {
        return stack.m_150930_(ModItems.SINGULARIUM_PROTECTOR.get())
                || stack.m_150930_(ModItems.PROTECTOR_OF_EXISTENCE.get());
    }

    public static boolean isProtectorOfExistence(ItemStack stack)
    {
        return stack.m_150930_(ModItems.PROTECTOR_OF_EXISTENCE.get());
    }

    /**
     * The result is always 18 entries pre-filled with ItemStack.f_41583_, and a non-protector gets
     * that list untouched. If two entries share a slot, the later one wins.
     */
    public static NonNullList<ItemStack> load(ItemStack protector)
    {
        NonNullList<ItemStack> modules = NonNullList.m_122780_(MODULE_SLOTS, ItemStack.f_41583_);

        if (!isProtector(protector))
            return modules;

        CompoundTag customData = protector.m_41784_();
        // 10 is the compound tag type id
        ListTag serializedModules = customData.m_128437_(MODULES_TAG, 10);

        for (int listIndex = 0; listIndex < serializedModules.size(); listIndex++)
        {
            CompoundTag serializedStack = serializedModules.m_128728_(listIndex);
            // The & 255 undoes the signed byte cast in save, so slot 200, stored as -56, reads
            // back as 200 and is then dropped by the bound check.
            int slot = serializedStack.m_128445_("Slot") & 255;

            if (slot >= 0 && slot < MODULE_SLOTS)
                modules.set(slot, ItemStack.m_41712_(serializedStack));
        }

        return modules;
    }

    /**
     * Only the first min(18, size) entries are written, each tagged with its index, so entries
     * past 18 are lost.
     */
    public static void save(ItemStack protector, List<ItemStack> modules)
    {
        if (!isProtector(protector))
            return;

        CompoundTag customData = protector.m_41784_();
        ListTag serializedModules = new ListTag();

        for (int slot = 0; slot < Math.min(MODULE_SLOTS, modules.size()); slot++)
        {
            ItemStack module = modules.get(slot);

            // Skipped stacks are not written, so on load their slots keep the default fill.
            if (module.m_41619_())
                continue;

            CompoundTag serializedStack = module.m_41739_(new CompoundTag());
            serializedStack.m_128344_("Slot", (byte)slot);
            serializedModules.add(serializedStack);
        }

        // Removing the key rather than storing an empty list leaves an emptied protector with no
        // module data.
        if (serializedModules.isEmpty())
            customData.m_128473_(MODULES_TAG);
        else
            customData.m_128365_(MODULES_TAG, serializedModules);
    }

    /**
     * Re-reads modules from the tag on every call, and the protector itself selects the power
     * limits.
     */
    public static Stats getStats(ItemStack protector)
    {
        return getStats(load(protector), protector);
    }

    /**
     * Counts depend only on the module list; the protector argument affects just basePower and the
     * power-module limit.
     */
    public static Stats getStats(List<ItemStack> modules)
    {
        return getStats(modules, ItemStack.f_41583_);
    }

    public static Stats getStats(List<ItemStack> modules, ItemStack protector)
    {
        // Seeding every type with 0 keeps all keys present for merge and count.
        EnumMap<SingulariumModuleType, Integer> counts = new EnumMap<>(SingulariumModuleType.class);

        for (SingulariumModuleType type : SingulariumModuleType.values())
        {
            counts.put(type, 0);
        }

        int powerUsed = 0;

        for (ItemStack stack : modules)
        {
            SingulariumModuleType type = SingulariumModuleType.fromStack(stack);

            if (type == null)
                continue;

            // A stack with count 0 or less still counts as one. A stack of 3 SPEED adds 3 to that
            // count and 3 times the SPEED power cost.
            int amount = Math.max(1, stack.m_41613_());
            counts.merge(type, amount, Integer::sum);
            powerUsed += type.powerCost() * amount;
        }

        return new Stats(
                counts,
                powerUsed,
                isProtectorOfExistence(protector) ? EXISTENCE_MAX_POWER : MAX_POWER,
                isProtectorOfExistence(protector)
                        ? EXISTENCE_POWER_MODULE_LIMIT
                        : SingulariumModuleType.POWER_CAPACITY.maximumCount()
        );
    }

    /**
     * Checks only the per-type count, not power. An install that exceeds maxPower is allowed and
     * simply makes Stats non-operational. The candidate's own stack size is ignored.
     */
    public static boolean canInstall(List<ItemStack> modules, ItemStack candidate)
    {
        SingulariumModuleType type = SingulariumModuleType.fromStack(candidate);

        if (type == null)
            return false;

        return getStats(modules).count(type) < type.maximumCount();
    }

    public static final class Stats
    {
        private final EnumMap<SingulariumModuleType, Integer> counts;
        private final int powerUsed;
        private final int basePower;
        private final int powerModuleLimit;

        private Stats(EnumMap<SingulariumModuleType, Integer> counts, int powerUsed, int basePower,
                int powerModuleLimit)
        {
            // Copying the map keeps the snapshot independent of the caller's map.
            this.counts = new EnumMap<>(counts);
            this.powerUsed = powerUsed;
            this.basePower = basePower;
            this.powerModuleLimit = powerModuleLimit;
        }

        public int powerUsed()
        {
            return powerUsed;
        }

        public boolean operational()
        {
            // Equality still counts as operational: with base 64 and 2 power modules, maxPower is
            // 72, so 72 used passes and 73 fails.
            return powerUsed <= maxPower();
        }

        public int maxPower()
        {
            // POWER_CAPACITY counts even when overloaded, so adding one can restore operation.
            return basePower + Math.min(count(SingulariumModuleType.POWER_CAPACITY), powerModuleLimit)
                    * POWER_CAPACITY_PER_MODULE;
        }

        public int count(SingulariumModuleType type)
        {
            return counts.getOrDefault(type, 0);
        }

        public int maxShield()
        {
            // The base 50 is kept when overloaded; when operational, 3 modules give 80.
            return BASE_SHIELD_CAPACITY + (operational()
                    ? count(SingulariumModuleType.SHIELD_CAPACITY) * SHIELD_CAPACITY_PER_MODULE
                    : 0);
        }

        public int shieldRegeneration()
        {
            // Drops to 0 rather than the base when overloaded; 2 modules give 3 when operational.
            return operational()
                    ? BASE_SHIELD_REGENERATION
                            + count(SingulariumModuleType.SHIELD_REGENERATION) * SHIELD_REGENERATION_PER_MODULE
                    : 0;
        }

        public int extraLives()
        {
            return operational() ? count(SingulariumModuleType.EXTRA_LIFE) : 0;
        }

        public double speedBonus()
        {
            return operational() ? count(SingulariumModuleType.SPEED) * SPEED_PER_MODULE : 0.0D;
        }

        public boolean grantsFlight()
        {
            return operational() && count(SingulariumModuleType.FLIGHT) > 0;
        }

        public double strengthBonus()
        {
            return operational() ? count(SingulariumModuleType.STRENGTH) * STRENGTH_PER_MODULE : 0.0D;
        }

        public double jumpHeightBonus()
        {
            return operational() ? count(SingulariumModuleType.JUMP_BOOST) * JUMP_HEIGHT_PER_MODULE : 0.0D;
        }

        public double longReachBonus()
        {
            return operational() ? count(SingulariumModuleType.LONG_REACH) * LONG_REACH_PER_MODULE : 0.0D;
        }

        public boolean blocksHeadBlockPlacement()
        {
            return operational() && count(SingulariumModuleType.BLOCK_PREVENTION) > 0;
        }
    }
}
