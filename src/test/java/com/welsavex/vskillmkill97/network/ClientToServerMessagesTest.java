/*
 * Checks that messages sent by the in-process client reach the server and act only for the player
 * who sent them. Each test joins the windowless client as a fresh player through
 * ServerToClientMessagesTest.client, drives the client with a key press, a menu button or a
 * payload send, and then reads server-side state directly. In the filter test, only a send from an
 * open menu of the same station, in automatic mode and within reach, changes the station.
 */
package com.welsavex.vskillmkill97.network;

import static com.welsavex.vskillmkill97.network.ServerToClientMessagesTest.client;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.block.entity.LargeCraftingStationBlockEntity;
import com.welsavex.vskillmkill97.item.DeviumMode;
import com.welsavex.vskillmkill97.menu.LargeCraftingStationMenu;
import com.welsavex.vskillmkill97.recipe.LargeCraftingRecipe;
import com.welsavex.vskillmkill97.registry.ModItems;
import com.welsavex.vskillmkill97.registry.ModRecipes;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The two client-to-server messages reach their server handler with the sending player, whose own checks hold. */
class ClientToServerMessagesTest {
    /**
     * Runs after every test: the local client player supplier is set to give null so no stale
     * player is found, and GameTestHost.removeEntities is called.
     */
    @AfterEach
    void leave() {
        NetworkRegistry.setLocalClientPlayer(() -> null);
        GameTestHost.removeEntities();
    }

    @Test
    void theVKeyFlipsTheOffHandItemOfTheSenderOnly() {
        ServerPlayer player = client("NetDevium");
        // This player joins the server only, not through the client, so its bow shows whether a
        // client key press reaches anyone but the sender.
        ServerPlayer other = GameTestHost.joinPlayer("NetDeviumOther");
        ItemStack bow = new ItemStack(ModItems.LONG_BOW_OF_THE_INEVITABLE.get());
        ItemStack othersBow = new ItemStack(ModItems.LONG_BOW_OF_THE_INEVITABLE.get());
        player.setItemInHand(InteractionHand.OFF_HAND, bow);
        other.setItemInHand(InteractionHand.OFF_HAND, othersBow);

        // One client tick runs before the key and one after: press (action 1) and release (action
        // 0) go through the client's key handling, and the checks follow with no server tick.
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.tick();
        minecraft.keyPress(GLFW.GLFW_KEY_V, 1);
        minecraft.keyPress(GLFW.GLFW_KEY_V, 0);
        minecraft.tick();
        assertTrue(DeviumMode.isLongBowLaserMode(bow));
        assertFalse(DeviumMode.isLongBowLaserMode(othersBow));
        assertEquals("message.vskillmkill97.mode.long_bow.laser",
                ((TranslatableContents) player.actionBarMessages().get(0).m_214077_()).m_237508_());
    }

    @Test
    void stationFiltersApplyOnlyWhileItsMenuIsOpenInAutomaticModeAndValid() {
        ServerPlayer player = client("NetFilters");
        // Two blocks east of the player and one below its feet is still on standApart's bedrock
        // pad, which reaches two blocks to each side.
        BlockPos floor = BlockPos.m_274446_(player.m_20182_()).m_7918_(2, -1, 0);
        ItemStack stationItem = new ItemStack(ModItems.LARGE_CRAFTING_STATION.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stationItem);
        player.gameMode().useItemOn(player, player.m_9236_(), stationItem, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false));
        BlockPos pos = floor.m_7918_(0, 1, 0);
        // An empty-handed use on the station placed above the floor opens its menu on the server.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.gameMode().useItemOn(player, player.m_9236_(), ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        LargeCraftingStationBlockEntity station = assertInstanceOf(LargeCraftingStationMenu.class, player.f_36096_).getStation();
        // The client's copy of the menu, built from the extra data the server sent, sends the filters.
        LargeCraftingStationMenu menu = assertInstanceOf(LargeCraftingStationMenu.class, Minecraft.m_91087_().f_91074_.f_36096_);
        assertEquals(pos, menu.getStationPos());
        // A 2x1 pattern sits centred in the 9x9 grid: slots 39 and 40; every other slot is blocked.
        LargeCraftingRecipe recipe = recipe("IN");
        ConfigureLargeCraftingFiltersPayload.send(menu, recipe);
        // The menu is open but the station is not yet automatic, so slot 0 must stay free.
        assertFalse(station.isSlotBlocked(0), "not in automatic mode");

        // The toggle button is clicked through the client; the next payload is built by hand for
        // the block above the station, not the open menu's station.
        Minecraft.m_91087_().f_91072_.m_105208_(menu.f_38840_, LargeCraftingStationMenu.BUTTON_TOGGLE_AUTO);
        ModPayloads.sendToServer(ConfigureLargeCraftingFiltersPayload.fromRecipe(pos.m_7918_(0, 1, 0), recipe));
        assertFalse(station.isSlotBlocked(0), "another station's position");

        // Twenty blocks east puts the station out of the menu's reach, so this send is dropped.
        player.m_6034_(pos.m_123341_() + 20, pos.m_123342_(), pos.m_123343_());
        ConfigureLargeCraftingFiltersPayload.send(menu, recipe);
        assertFalse(station.isSlotBlocked(0), "too far: the menu is no longer valid");

        // Two blocks west of the station is within reach again; now slot 0 is blocked and slots 39
        // and 40 get the ingot and nugget.
        player.m_6034_(pos.m_123341_() - 2, pos.m_123342_(), pos.m_123343_());
        ConfigureLargeCraftingFiltersPayload.send(menu, recipe);
        assertTrue(station.isSlotBlocked(0));
        assertTrue(station.getSlotFilter(39).m_150930_(ModItems.SINGULARIUM_INGOT.get()));
        assertTrue(station.getSlotFilter(40).m_150930_(ModItems.SINGULARIUM_NUGGET.get()));
        assertFalse(station.isSlotBlocked(40));

        // With the menu closed, "NI" would put the nugget in slot 39; the ingot staying there
        // shows the send was ignored.
        player.closeContainer();
        ConfigureLargeCraftingFiltersPayload.send(menu, recipe("NI"));
        assertTrue(station.getSlotFilter(39).m_150930_(ModItems.SINGULARIUM_INGOT.get()), "the menu is closed");
    }

    private static LargeCraftingRecipe recipe(String row) {
        return ModRecipes.LARGE_CRAFTING_SERIALIZER.get().m_6729_(new ResourceLocation("vskillmkill97", "net_test"),
                JsonParser.parseString("{\"pattern\":[\"" + row + "\"],\"key\":{\"I\":{\"item\":\"vskillmkill97:singularium_ingot\"},"
                        + "\"N\":{\"item\":\"vskillmkill97:singularium_nugget\"}},\"result\":{\"item\":\"vskillmkill97:quasar\"}}").getAsJsonObject());
    }
}
