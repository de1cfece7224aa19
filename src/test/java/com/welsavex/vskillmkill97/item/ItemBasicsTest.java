/*
 * Checks the basic behaviour of the Singularium items in a world that ItemHost rebuilds for each
 * test, with time advanced through GameTestHost. The apple tests time the eating in ticks and then
 * read effects, health and maximum health. The sword and armour tests land hits and compare health
 * before and after. The Devium test runs 6000 ticks to check despawning, and the stack test writes
 * oversized stacks into inventory slots and counts where the surplus ends up. Most assertions
 * depend on the exact ticks run before them.
 */
package com.welsavex.vskillmkill97.item;

import static org.junit.jupiter.api.Assertions.*;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Eating, the sword, the armour, the dropped Devium ingot and stack limits. */
class ItemBasicsTest {
    @Test
    void applesGiveTheirEffectsWhenEatenAndTheMiniOneHeals80() {
        ServerPlayer player = ItemHost.player("Eater", ModItems.SINGULARIUM_APPLE);
        // Two apples, so one is left after eating and the count of 1 shows exactly one was
        // consumed.
        player.m_21205_().setCount(2);
        ItemHost.use(player);
        // Eating takes 32 ticks, so after 31 the first effect is still absent.
        GameTestHost.tick(31);
        assertFalse(player.m_21023_(MobEffects.f_19607_), "still eating after 31 of 32 ticks");
        GameTestHost.tick(1);
        assertEquals(1, player.m_21205_().m_41613_());
        // The two checked effects come with 24000 ticks and 12 respectively.
        assertEquals(24000, player.m_21124_(MobEffects.f_19607_).getDuration());
        assertEquals(12, player.m_21124_(MobEffects.f_19617_).m_19564_());
        assertEquals(9, player.m_21220_().size(), "saturation acts at once");

        player = ItemHost.player("Eater", ModItems.MINI_SINGULARIUM_APPLE);
        // Health is set to 10 so the 80-point heal lands on a known base: 10 + 80 = 90.
        player.m_21153_(10.0F);
        ItemHost.use(player);
        // Ten ticks are enough to finish eating the smaller apple.
        GameTestHost.tick(10);
        // health boost 20 raises the maximum to 100 before the 80 points are healed
        assertEquals(100.0F, player.m_21233_());
        assertEquals(90.0F, player.m_21223_());
        // Its only item is used up, leaving the hand empty.
        assertTrue(player.m_21205_().m_41619_());
    }

    @Test
    void singulariumSwordHitsFor65AndAWitherSkeletonItKillsDropsAnExtraSkull() {
        ServerPlayer player = ItemHost.player("Swordsman", ModItems.SINGULARIUM_SWORD);
        ServerLevel level = player.m_284548_();
        // The 1000-point mob survives one hit, so the damage can be read; the two 20-point mobs
        // die, one to the sword and one to generic damage.
        WitherSkeleton tough = ItemHost.mob(level, 0.5D, -60.0D, 2.5D, 1000.0F);
        WitherSkeleton plain = ItemHost.mob(level, 2.5D, -60.0D, 2.5D, 20.0F);
        WitherSkeleton other = ItemHost.mob(level, -2.5D, -60.0D, 2.5D, 20.0F);
        // Ten ticks after joining, the hit lands at the full 65 the next assertion expects.
        GameTestHost.tick(10);
        player.attack(tough);
        // 1 (the player's own) + 60 + 4 (the netherite tier)
        assertEquals(935.0F, tough.m_21223_(), 0.01F);

        GameTestHost.tick(10);
        player.attack(plain);
        // This mob dies from generic damage rather than a sword hit, so its death must not add a
        // skull.
        other.m_6469_(ItemHost.generic(level), 100.0F);
        GameTestHost.tick(1);
        // Skull item entities are counted one tick after both deaths.
        long skulls = level.allEntities().stream()
                .filter(e -> e instanceof ItemEntity item && item.m_32055_().m_150930_(Items.WITHER_SKELETON_SKULL))
                .count();
        assertFalse(plain.m_6084_());
        assertFalse(other.m_6084_());
        assertEquals(1, skulls, "only the kill with the sword in hand drops a skull");
    }

    @Test
    void eachSingulariumArmourPieceLowersTheDamageTaken() {
        ServerPlayer player = ItemHost.player("Knight", null);
        // A maximum of 1000 means a 100-point hit never kills, so the loss reads directly.
        player.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(1000.0D);
        Item[] pieces = {ModItems.SINGULARIUM_HELMET.get(), ModItems.SINGULARIUM_CHESTPLATE.get(),
                ModItems.SINGULARIUM_LEGGINGS.get(), ModItems.SINGULARIUM_BOOTS.get()};
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        // taken[n] holds the damage with the first n pieces worn, from none up to all four.
        float[] taken = new float[5];
        for (int worn = 0; worn <= 4; worn++) {
            if (worn > 0) {
                player.m_8061_(slots[worn - 1], new ItemStack(pieces[worn - 1]));
            }
            // Health is restored before each hit so every entry starts from 1000.
            player.m_21153_(1000.0F);
            // Twenty ticks between hits keep each hit out of the previous one's hurt cooldown.
            GameTestHost.tick(20);
            player.m_6469_(ItemHost.generic(player.m_284548_()), 100.0F);
            taken[worn] = 1000.0F - player.m_21223_();
        }
        // the pieces multiply the hit by 0.45, 0.5, 0.6 and 0.65 before the armour (30 and
        // toughness 20 at most) lowers what is left: 100 -> 45 -> 20.57, 22.5 -> 4.5, 13.5 -> 2.7
        assertArrayEquals(new float[] {100.0F, 20.571F, 4.5F, 2.7F, 1.755F}, taken, 0.01F);
    }

    @Test
    void aDroppedDeviumIngotCannotBeDestroyedAndNeverDespawns() {
        ServerPlayer player = ItemHost.player("Dropper", null);
        ServerLevel level = player.m_284548_();
        // Both stacks are dropped on the same tick, so they age together.
        ItemEntity devium = player.m_36176_(new ItemStack(ModItems.DEVIUM_INGOT.get()), true);
        ItemEntity ingot = player.m_36176_(new ItemStack(ModItems.SINGULARIUM_INGOT.get()), true);
        player.m_6034_(500.0D, -60.0D, 500.0D);
        assertTrue(devium.isInvulnerable());
        // Neither fire nor explosion damage is accepted; the hurt call returns false both times.
        assertFalse(devium.m_6469_(ItemHost.damage(level, DamageTypes.ON_FIRE), 100.0F));
        assertFalse(devium.m_6469_(ItemHost.damage(level, DamageTypes.EXPLOSION), 100.0F));
        // 6000 ticks is when the ordinary stack despawns, and the Devium entity is still present
        // afterwards.
        GameTestHost.tick(6000);
        assertTrue(ingot.m_213877_(), "an ordinary stack despawns after 6000 ticks");
        assertFalse(devium.m_213877_());
    }

    @Test
    void anOversizedSingulariumStackIsCutDownAndTheRestKeptOrDropped() {
        ServerPlayer player = ItemHost.player("Hoarder", null);
        Inventory inventory = player.m_150109_();
        // Three swords and 100 ingots are more than their limits of one and 64.
        inventory.m_6836_(0, new ItemStack(ModItems.SINGULARIUM_SWORD.get(), 3));
        inventory.m_6836_(1, new ItemStack(ModItems.SINGULARIUM_INGOT.get(), 100));
        inventory.m_6836_(2, new ItemStack(Items.WITHER_SKELETON_SKULL, 100));
        // A single tick is enough for the limits to be applied.
        GameTestHost.tick(1);
        assertEquals(1, inventory.m_8020_(0).m_41613_());
        assertEquals(64, inventory.m_8020_(1).m_41613_());
        assertEquals(100, inventory.m_8020_(2).m_41613_(), "other items are left alone");
        int swords = 0;
        int ingots = 0;
        // Summing every slot shows nothing was lost: the 2 extra swords and 36 extra ingots were
        // moved to other slots.
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            swords += stack.m_150930_(ModItems.SINGULARIUM_SWORD.get()) ? stack.m_41613_() : 0;
            ingots += stack.m_150930_(ModItems.SINGULARIUM_INGOT.get()) ? stack.m_41613_() : 0;
        }
        assertEquals(3, swords);
        assertEquals(100, ingots);

        // Filling slots 1 to 35 leaves no free main slot, so a surplus sword cannot be kept.
        for (int slot = 1; slot < 36; slot++) {
            inventory.m_6836_(slot, new ItemStack(Items.WITHER_SKELETON_SKULL, 1));
        }
        inventory.m_6836_(0, new ItemStack(ModItems.SINGULARIUM_SWORD.get(), 2));
        GameTestHost.tick(1);
        assertEquals(1, inventory.m_8020_(0).m_41613_());
        // The one surplus sword becomes the only item entity in the world.
        assertEquals(1, ItemHost.count(player.m_284548_(), EntityType.ITEM), "no room: the extra sword is dropped");
    }
}
