/*
 * Two checks on the running host. Every item in the item registry under the vskillmkill97
 * namespace must appear in the SINGULARIUM tab, with the ingot first. The fast_string enchantment
 * must shorten a Singularium Bow's time to its first arrow. ticksToFirstArrow gives a freshly
 * joined archer the bow, starts using it once, then advances the clock one tick at a time until a
 * SingulariumArrowEntity is in the level.
 */
package com.welsavex.vskillmkill97.load;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.entity.SingulariumArrowEntity;
import com.welsavex.vskillmkill97.registry.ModCreativeModeTabs;
import com.welsavex.vskillmkill97.registry.ModEnchantments;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The singularium tab lists the mod's items; fast_string shortens a Singularium Bow's draw. */
class CreativeTabAndEnchantmentTest {
    @Test
    void singulariumTabListsEveryItemOnce() {
        GameTestHost.server();
        List<ItemStack> shown = ModCreativeModeTabs.SINGULARIUM.get().getDisplayItems();
        List<ResourceLocation> missing = new ArrayList<>();
        // Scanning the registry, rather than a fixed list, catches any newly registered item that
        // is left out of the tab.
        for (Item item : BuiltInRegistries.f_257033_) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
            if (id.m_135827_().equals("vskillmkill97") && shown.stream().noneMatch(stack -> stack.m_41720_() == item)) {
                missing.add(id);
            }
        }
        // Comparing with an empty list makes a failure print the ids that are absent.
        assertEquals(List.of(), missing);
        assertEquals(ModItems.SINGULARIUM_INGOT.get(), shown.get(0).m_41720_());
    }

    /** The arrow leaves at the draw's last tick: a 2-tick pause plus 20 ticks, 13 with fast_string I, 10 with II. */
    @Test
    void fastStringShortensTheDraw() {
        // Each expected count is the 2-tick pause plus the draw: 2 + 20 = 22, 2 + 13 = 15, 2 + 10
        // = 12.
        assertEquals(22, ticksToFirstArrow(0));
        assertEquals(15, ticksToFirstArrow(1));
        assertEquals(12, ticksToFirstArrow(2));
    }

    /** Holds use with the bow from the join on, and counts ticks until its first arrow is in the level. */
    private static int ticksToFirstArrow(int fastStringLevel) {
        // Clearing the level first stops an arrow from an earlier call from ending the count at
        // tick 1.
        GameTestHost.removeEntities();
        ServerPlayer archer = GameTestHost.joinPlayer("Archer");
        ItemStack bow = new ItemStack(ModItems.SINGULARIUM_BOW.get());
        if (fastStringLevel > 0) {
            bow.enchant(ModEnchantments.FAST_STRING.get(), fastStringLevel);
        }
        archer.setItemInHand(InteractionHand.MAIN_HAND, bow);
        // useItem is called only here; the count starts after it, so tick 1 is the first tick
        // after use begins.
        archer.gameMode().useItem(archer, archer.m_284548_(), bow, InteractionHand.MAIN_HAND);
        try {
            for (int tick = 1; tick <= 40; tick++) {
                GameTestHost.tick(1);
                // Any arrow in the level ends the loop, and its tick number is the result.
                if (GameTestHost.level().allEntities().stream().anyMatch(SingulariumArrowEntity.class::isInstance)) {
                    return tick;
                }
            }
            // If no arrow appears within 40 ticks the method returns -1, which fails every assert
            // in the caller.
            return -1;
        } finally {
            // Clearing again in finally leaves no arrow or archer behind for the next call.
            GameTestHost.removeEntities();
        }
    }
}
