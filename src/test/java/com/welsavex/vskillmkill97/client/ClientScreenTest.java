/*
 * Drives the mod's screens through a running client. A block or item is used through the server
 * player's game mode, and the screen the client then holds is drawn with a frame. It is clicked
 * with a simulated mouse press and release, and the result is read from the server's block entity
 * and from the client's menu copy. Both tests share the one client from ClientTestHost and two
 * fixed block positions, with reset before each test and a screen close and position clear after
 * it.
 */
package com.welsavex.vskillmkill97.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.block.entity.LargeCraftingStationBlockEntity;
import com.welsavex.vskillmkill97.registry.ModBlocks;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each menu the server opens shows its screen on the client; the screens draw and send their button ids. */
class ClientScreenTest {
    @BeforeEach
    void freshClient() {
        // Runs before anything is placed, so what earlier tests sent can't show up in what these
        // screens draw.
        ClientTestHost.reset();
    }

    private static final BlockPos STATION = new BlockPos(2, -60, 0);
    private static final BlockPos CONDENSER = new BlockPos(-2, -60, 0);

    @AfterEach
    void closeScreen() {
        Minecraft client = ClientTestHost.client();
        // Closing through the screen first also ends the server's menu, as the condenser test
        // checks, before the client is left with no screen.
        if (client.f_91080_ != null) {
            client.f_91080_.m_7379_();
        }
        client.m_91152_(null);
        GameTestHost.level().m_7731_(STATION, Blocks.f_50016_.m_49966_(), 3);
        GameTestHost.level().m_7731_(CONDENSER, Blocks.f_50016_.m_49966_(), 3);
    }

    private static void useBlock(ServerPlayer player, BlockPos pos) {
        // An empty-hand use on the block's centre from the top face; the screen is already open
        // when this returns, since callers assert on it without ticking.
        player.gameMode().useItemOn(player, player.m_9236_(), ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    private static void click(Minecraft client, double x, double y, int button) {
        client.mouseX = x;
        client.mouseY = y;
        // Press (1) then release (0), then one tick so the server applies the button and its data
        // reaches the client before the caller asserts.
        client.mouseButton(button, 1);
        client.mouseButton(button, 0);
        ClientTestHost.tick(1);
    }

    private static String text(String key) {
        // Resolves a translation key to its shown string, so assertions compare with the drawn
        // text rather than the key.
        return Component.m_237115_(key).getString();
    }

    @Test
    void largeCraftingStationScreensSendTheirButtonIds() {
        Minecraft client = ClientTestHost.client();
        ServerPlayer player = ClientTestHost.player();
        GameTestHost.level().m_7731_(STATION, ModBlocks.LARGE_CRAFTING_STATION.get().m_49966_(), 3);
        LargeCraftingStationBlockEntity station = (LargeCraftingStationBlockEntity) GameTestHost.level().m_7702_(STATION);
        useBlock(player, STATION);
        LargeCraftingStationScreen screen = assertInstanceOf(LargeCraftingStationScreen.class, client.f_91080_);
        ClientTestHost.frame();
        assertTrue(client.lastGui.textStrings().contains(text("screen.vskillmkill97.large_crafting_station.manual")));
        int left = screen.getGuiLeft();
        int top = screen.getGuiTop();

        // Point (10, 10) holds the mode toggle; both the server's station and the client's menu
        // must then report automatic mode.
        click(client, left + 10, top + 10, 0);
        assertTrue(station.isAutomaticMode());
        assertTrue(screen.m_6262_().isAutomaticMode());
        ClientTestHost.frame();
        assertTrue(client.lastGui.textStrings().contains(text("screen.vskillmkill97.large_crafting_station.auto")));

        // Cells are 18 pixels apart from (7, 42), with 5 pixels into the cell; column 2, row 2 is
        // 2 + 2 * 9 = 20 on the 9-wide grid, blocked by button 1 with nothing carried.
        click(client, left + 7 + 2 * 18 + 5, top + 42 + 2 * 18 + 5, 1);
        assertTrue(station.isSlotBlocked(20));
        assertTrue(screen.m_6262_().isSlotBlocked(20), "the client's menu shows it blocked too");
        // A held item makes a slot's filter; the client's own station gets it with the menu data and draws its icon.
        player.f_36096_.setCarried(new ItemStack(Items.f_42388_));
        // Column 3 of the same row is cell 21; the carried stack is emptied straight after, so the
        // later clicks are made empty-handed.
        click(client, left + 7 + 3 * 18 + 5, top + 42 + 2 * 18 + 5, 1);
        player.f_36096_.setCarried(ItemStack.f_41583_);
        ClientTestHost.frame();
        assertNotSame(station, screen.m_6262_().getStation());
        // The filter icon is drawn at half alpha from the client's own station object.
        assertTrue(client.lastGui.items.stream().anyMatch(item -> item.stack().m_150930_(Items.f_42388_) && item.alpha() == 0.5F));

        click(client, left + 80, top + 30, 0);
        LargeCraftingStationSideScreen sides = assertInstanceOf(LargeCraftingStationSideScreen.class, client.f_91080_);
        // The side panel is 380 by 270 and centred: on a 500 by 400 screen it starts at (60, 65).
        int panelLeft = (sides.f_96543_ - 380) / 2;
        int panelTop = (sides.f_96544_ - 270) / 2;
        click(client, panelLeft + 20, panelTop + 50, 0);
        assertTrue(station.isAutomaticInput());
        var upBefore = station.getSideMode(Direction.UP);
        // The face button lies 24 pixels left of the middle and 52 above panel row 142; any click
        // moves the up face to another mode.
        click(client, sides.f_96543_ / 2 - 24 + 5, panelTop + 142 - 52 + 5, 0);
        assertNotEquals(upBefore, station.getSideMode(Direction.UP));
        ClientTestHost.frame();
        assertTrue(client.lastGui.textStrings().contains(text("screen.vskillmkill97.large_crafting_station_sides.face.up")));
        // The point 20 pixels above the panel's bottom edge goes back to the station screen.
        click(client, panelLeft + 20, panelTop + 270 - 20, 0);
        assertEquals(screen, client.f_91080_);
    }

    @Test
    void condenserAndProtectorMenusOpenTheirScreens() {
        Minecraft client = ClientTestHost.client();
        ServerPlayer player = ClientTestHost.player();
        GameTestHost.level().m_7731_(CONDENSER, ModBlocks.SINGULARIUM_CONDENSER.get().m_49966_(), 3);
        useBlock(player, CONDENSER);
        assertInstanceOf(SingulariumCondenserScreen.class, client.f_91080_);
        ClientTestHost.frame();
        assertTrue(client.lastGui.textStrings().containsAll(java.util.List.of("INPUT", "OUTPUT", "0 / 16384")));
        client.f_91080_.m_7379_();
        // Closing on the client leaves the server player with no open menu.
        assertEquals(null, player.f_36096_);

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SINGULARIUM_PROTECTOR.get()));
        player.gameMode().useItem(player, player.m_9236_(), player.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
        assertInstanceOf(SingulariumProtectorScreen.class, client.f_91080_);
        ClientTestHost.frame();
        assertTrue(client.lastGui.textStrings().contains("MODULES"));
        assertFalse(client.lastGui.fills.isEmpty());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }
}
