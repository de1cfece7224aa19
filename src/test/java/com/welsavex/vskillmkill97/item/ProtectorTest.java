/*
 * Exercises both protector items end to end. Using a protector opens its module menu, and closing
 * the menu saves the installed modules into the item stack. Worn in the chest slot, the protector
 * gives a shield, attribute bonuses and extra lives. Menu clicks go through the player's
 * connection handler in the same form the client would send them. Shield state is read from the
 * last shield payload sent to the player. The extra-life test depends on the tick counts between
 * hits, which let the shield refill, the hurt cooldown pass and the revival's resistance end.
 */
package com.welsavex.vskillmkill97.item;

import static org.junit.jupiter.api.Assertions.*;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.menu.SingulariumProtectorMenu;
import com.welsavex.vskillmkill97.network.SingulariumProtectorShieldPayload;
import com.welsavex.vskillmkill97.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The two protectors: module menu, modules kept in the stack, shield, extra lives and module bonuses. */
class ProtectorTest {
    @Test
    void modulesInstalledThroughTheMenuGiveShieldBonusesAndAnExtraLife() {
        ServerPlayer player = ItemHost.player("Guardian", ModItems.SINGULARIUM_PROTECTOR);
        ServerLevel level = player.m_284548_();
        ItemStack protector = player.m_21205_();
        // The second protector does not merge into the held one, so the held stack stays a single
        // item and the modules saved on it belong to one protector.
        player.m_150109_().add(new ItemStack(ModItems.SINGULARIUM_PROTECTOR.get()));
        assertEquals(1, protector.m_41613_(), "one protector a stack, so its modules stand on one");
        // Use opens the menu, and the player's open container is then checked to be that menu.
        assertEquals(InteractionResult.CONSUME, ItemHost.use(player));
        SingulariumProtectorMenu menu = assertInstanceOf(SingulariumProtectorMenu.class, player.f_36096_);

        // shift-clicks from the inventory (menu slots 18+ are inventory slots 9+) into the module slots
        List<Item> modules = List.of(ModItems.SINGULARIUM_SHIELD_CAPACITY_MODULE.get(), ModItems.SINGULARIUM_SPEED_MODULE.get(),
                ModItems.SINGULARIUM_STRENGTH_MODULE.get(), ModItems.SINGULARIUM_EXTRA_LIFE_MODULE.get());
        // Speed gets 10 so the limit of 8 shows up as the 2 left behind.
        int[] counts = {3, 10, 1, 1};
        for (int index = 0; index < modules.size(); index++) {
            player.m_150109_().m_6836_(9 + index, new ItemStack(modules.get(index), counts[index]));
            // Each quick move sends the stack into the module slots, and whatever does not fit
            // stays in the inventory slot.
            player.f_8906_.handleContainerClick(menu.f_38840_, 18 + index, 0, ClickType.QUICK_MOVE);
        }
        assertEquals(2, player.m_150109_().m_8020_(10).m_41613_(), "at most 8 speed modules");
        // Shift-clicking the remaining two speed modules a second time moves none of them.
        player.f_8906_.handleContainerClick(menu.f_38840_, 19, 0, ClickType.QUICK_MOVE);
        assertEquals(2, player.m_150109_().m_8020_(10).m_41613_(), "nor by adding to the installed stack");
        // 3 + 16 + 8 + 4 = 31 power used, inside the 64 the over-budget test exceeds.
        assertEquals(3 + 16 + 8 + 4, menu.getModuleStats().powerUsed());
        // Closing the menu writes the modules into the protector's stack, which load then reads
        // back.
        player.f_8906_.handleContainerClose(menu.f_38840_);
        assertEquals(List.of(3, 8, 1, 1), SingulariumProtectorModules.load(protector).stream()
                .filter(stack -> !stack.m_41619_()).map(ItemStack::m_41613_).toList(), "saved in the stack");

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // The same stack object, now carrying its modules, is worn in the chest slot.
        player.m_8061_(EquipmentSlot.CHEST, protector);
        GameTestHost.tick(1);
        // One tick of wearing is enough for the first shield payload, with the shield full at 80.
        assertEquals(new SingulariumProtectorShieldPayload(true, 80.0F, 80, 1, 1, 0), ItemHost.lastSent(player, SingulariumProtectorShieldPayload.class));
        // 0.1 + 8 × 0.05 = 0.5, from the eight installed speed modules.
        assertEquals(0.1D + 8 * 0.05D, player.m_21133_(Attributes.f_22279_), 1.0E-9D);
        assertEquals(1.0D + 4.0D, player.m_21133_(Attributes.f_22281_), 1.0E-9D);

        // A 30-point hit against the 80-point shield leaves the shield at 50 and health at 20.
        player.m_6469_(ItemHost.generic(level), 30.0F);
        assertEquals(20.0F, player.m_21223_(), "the shield takes the whole hit");
        assertEquals(50.0F, ItemHost.lastSent(player, SingulariumProtectorShieldPayload.class).shield());
        // Forty ticks at 1 point every 4 ticks gives 50 + 10 = 60.
        GameTestHost.tick(40);
        assertEquals(60.0F, ItemHost.lastSent(player, SingulariumProtectorShieldPayload.class).shield(), 1.0F, "1 back every 4 ticks");

        // The shield takes the whole 1000-point hit even though only about 60 is left, and it is
        // empty afterwards.
        player.m_6469_(ItemHost.generic(level), 1000.0F);
        assertEquals(20.0F, player.m_21223_());
        // Twenty ticks clear the hurt cooldown, so the next 1000-point hit reaches the health and
        // would kill.
        GameTestHost.tick(20);
        player.m_6469_(ItemHost.generic(level), 1000.0F);
        assertTrue(player.m_6084_(), "the extra life cancels the death");
        assertEquals(20.0F, player.m_21223_());
        assertTrue(player.m_21023_(MobEffects.f_19606_));
        assertEquals(0, ItemHost.lastSent(player, SingulariumProtectorShieldPayload.class).readyLives());
        // once the revival's resistance is over and the shield is emptied again
        GameTestHost.tick(200);
        // This hit empties the shield again, and after 20 more ticks the 100000-point hit lands
        // with no life ready.
        player.m_6469_(ItemHost.generic(level), 1000.0F);
        GameTestHost.tick(20);
        player.m_6469_(ItemHost.generic(level), 100000.0F);
        assertFalse(player.m_6084_(), "one life per module, then its 5-minute cooldown");
    }

    @Test
    void theModuleMenuClosesOnceAnotherProtectorTakesTheHandsPlace() {
        ServerPlayer player = ItemHost.player("Swapper", ModItems.SINGULARIUM_PROTECTOR);
        // The second protector sits in hotbar slot 1, so a pickup swap can bring it into the hand.
        player.m_150109_().m_6836_(1, new ItemStack(ModItems.SINGULARIUM_PROTECTOR.get()));
        ItemHost.use(player);
        SingulariumProtectorMenu menu = assertInstanceOf(SingulariumProtectorMenu.class, player.f_36096_);
        // menu slots 45 and 46 are hotbar slots 0 (the hand) and 1: the other protector is swapped into the hand
        player.f_8906_.handleContainerClick(menu.f_38840_, 46, 0, ClickType.PICKUP);
        player.f_8906_.handleContainerClick(menu.f_38840_, 45, 0, ClickType.PICKUP);
        // One tick after the swap, the open menu is no longer the protector menu.
        GameTestHost.tick(1);
        assertFalse(player.f_36096_ instanceof SingulariumProtectorMenu, "its edits would go to the protector no longer held");
    }

    @Test
    void overItsPowerBudgetAProtectorGivesNothing() {
        ServerPlayer player = ItemHost.player("Overloaded", null);
        ItemStack protector = new ItemStack(ModItems.SINGULARIUM_PROTECTOR.get());
        // 5 extra lives cost 80 of the 64 power
        SingulariumProtectorModules.save(protector, List.of(new ItemStack(ModItems.SINGULARIUM_EXTRA_LIFE_MODULE.get(), 5)));
        player.m_8061_(EquipmentSlot.CHEST, protector);
        GameTestHost.tick(1);
        // With no shield, the 4-point hit comes straight off the 20 health.
        player.m_6469_(ItemHost.generic(player.m_284548_()), 4.0F);
        assertEquals(16.0F, player.m_21223_());
        // The payload reports the shield as off and empty.
        assertEquals(new SingulariumProtectorShieldPayload(false, 0.0F, 50, 0, 0, 0), ItemHost.lastSent(player, SingulariumProtectorShieldPayload.class));
    }

    @Test
    void theProtectorOfExistencesJumpAndFlightModulesWork() {
        ServerPlayer player = ItemHost.player("Existence", null);
        ItemStack protector = new ItemStack(ModItems.PROTECTOR_OF_EXISTENCE.get());
        // The modules are saved directly into the stack, as in the over-budget test.
        SingulariumProtectorModules.save(protector, List.of(new ItemStack(ModItems.SINGULARIUM_JUMP_BOOST_MODULE.get(), 2),
                new ItemStack(ModItems.SINGULARIUM_FLIGHT_MODULE.get())));
        player.m_8061_(EquipmentSlot.CHEST, protector);
        GameTestHost.tick(1);
        assertTrue(player.m_150110_().f_35936_, "may fly");
        player.jumpFromGround();
        // sqrt(0.42^2 + 2 * 0.08 * 1.0): one block higher
        assertEquals(0.58D, player.m_20184_().f_82480_, 1.0E-9D);

        // Emptying the chest slot takes away the flight the module gave.
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        GameTestHost.tick(1);
        assertFalse(player.m_150110_().f_35936_, "taken off: no flight");
    }
}
