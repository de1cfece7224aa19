/*
 * JUnit tests of the large crafting station on the shared test server, driven the way a player or
 * a neighbouring block would drive it: menu clicks, button packets, item-handler inserts on faces,
 * and ticks. One data pack, holding a three-cell corner recipe and a malformed recipe, is written
 * before all tests and removed after them, and its reload log is kept for the first test. Each
 * test places its own station at a separate position and clears it at the end. The slot constants
 * place the mirrored corner in the 81-cell grid, so filters, grid inserts and clicks all aim at
 * the same three cells.
 */
package com.welsavex.vskillmkill97.block;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.block.entity.LargeCraftingStationBlockEntity;
import com.welsavex.vskillmkill97.block.entity.LargeCraftingStationBlockEntity.SideMode;
import com.welsavex.vskillmkill97.menu.LargeCraftingStationMenu;
import com.welsavex.vskillmkill97.recipe.LargeCraftingRecipe;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LargeCraftingStationTest {
    /** An L of three cells: "AB" over "A "; mirrored it is "BA" over " A". */
    static final String CORNER = """
            {"type": "vskillmkill97:large_crafting", "pattern": ["AB", "A "],
             "key": {"A": {"item": "vskillmkill97:quasar"}, "B": {"item": "vskillmkill97:dense_crystal_ingot"}},
             "result": {"item": "vskillmkill97:singularium_ingot", "count": 2}}""";
    /**
     * Uses the symbol Z, which the key never defines; the recipe is expected to be absent after
     * the reload and to be named in the reload log.
     */
    static final String BROKEN = """
            {"type": "vskillmkill97:large_crafting", "pattern": ["AZ"],
             "key": {"A": {"item": "vskillmkill97:quasar"}}, "result": {"item": "vskillmkill97:singularium_ingot"}}""";
    /** The mirrored corner placed with its top left at column 5, row 6: B at slot 59, A at 60 and 69. */
    static final int B_SLOT = 59, A_SLOT = 60, A_SLOT_2 = 69;
    /**
     * Holds the log text from the single reload in loadPack, which the first test checks for the
     * broken recipe's error.
     */
    static String reloadLog;

    @BeforeAll
    static void loadPack() {
        // A single reload for the whole class writes both recipes, so every test sees corner and
        // none sees broken.
        reloadLog = TestPacks.writeRecipesAndReload("corner", CORNER, "broken", BROKEN);
    }

    @AfterAll
    static void removePack() {
        // Reloading without the pack removes both recipes from the server again, since that server
        // is shared for the whole JVM.
        TestPacks.removePackAndReload();
    }

    static Item a() {
        return ModItems.QUASAR.get();
    }

    static Item b() {
        return ModItems.DENSE_CRYSTAL_INGOT.get();
    }

    static LargeCraftingStationMenu placeAndOpen(ServerPlayer player, BlockPos pos) {
        // The player is put 2.5 blocks along x from the station's position, beside its block. The
        // player then places the station on the UP face of the neighbouring position and uses it
        // empty-handed, and assertInstanceOf fails if that use opened any other menu.
        player.m_6034_(pos.m_123341_() + 2.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        BlockTestPaths.useOn(player, new ItemStack(ModItems.LARGE_CRAFTING_STATION.get()), pos.m_7495_(), Direction.UP);
        BlockTestPaths.useOn(player, ItemStack.f_41583_, pos, Direction.UP);
        return assertInstanceOf(LargeCraftingStationMenu.class, player.f_36096_);
    }

    static void click(ServerPlayer player, int slot, int button, ClickType type) {
        // Sends the click through handleContainerClick with the open menu's container id, the same
        // handler a client's click reaches.
        player.f_8906_.handleContainerClick(player.f_36096_.f_38840_, slot, button, type);
    }

    static int count(ServerPlayer player, Item item) {
        // Sums the given item over inventory slots 0 to 35 only.
        int total = 0;
        for (int slot = 0; slot < 36; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            total += stack.m_150930_(item) ? stack.m_41613_() : 0;
        }
        return total;
    }

    /** A data-pack recipe crafts at any offset and mirrored through the menu; a bad file is reported and skipped. */
    @Test
    void datapackRecipeCraftsMirroredAtAnOffsetThroughTheMenu() {
        var recipes = GameTestHost.server().getRecipeManager();
        assertTrue(recipes.byKey(new ResourceLocation("blocktest", "corner")).isPresent());
        assertTrue(recipes.byKey(new ResourceLocation("blocktest", "broken")).isEmpty());
        assertTrue(reloadLog.contains("blocktest:broken") && reloadLog.contains("undefined symbol 'Z'"), reloadLog);

        ServerPlayer player = GameTestHost.joinPlayer("Crafter");
        BlockPos pos = new BlockPos(-8, -60, 12);
        LargeCraftingStationMenu menu = placeAndOpen(player, pos);
        // Both stacks hold 64, so the counts after crafting show exactly what one craft used.
        player.m_150109_().m_6836_(0, new ItemStack(a(), 64)); // menu slot 109
        player.m_150109_().m_6836_(1, new ItemStack(b(), 64)); // menu slot 110

        click(player, 109, 0, ClickType.PICKUP); // carry the A stack; a grid cell takes one item
        click(player, A_SLOT, 0, ClickType.PICKUP);
        click(player, A_SLOT_2, 0, ClickType.PICKUP);
        click(player, 0, 0, ClickType.PICKUP); // a stray item: no recipe matches
        // With A at 0, 60 and 69 and no B placed yet, the result slot must stay empty.
        assertTrue(menu.getResultSlot().m_7993_().m_41619_());
        click(player, 0, 0, ClickType.QUICK_MOVE); // shift-clicked back into the inventory
        // The carried A stack goes back to menu slot 109; then the B stack is picked up, one B is
        // put at 59, and the rest is returned to 110.
        click(player, 109, 0, ClickType.PICKUP);
        click(player, 110, 0, ClickType.PICKUP);
        click(player, B_SLOT, 0, ClickType.PICKUP);
        click(player, 110, 0, ClickType.PICKUP);
        ItemStack shown = menu.getResultSlot().m_7993_();
        // Placed mirrored across columns 5 and 6 and rows 6 and 7, the corner still yields its two
        // singularium ingots.
        assertEquals(2, shown.m_41613_());
        assertSame(ModItems.SINGULARIUM_INGOT.get(), shown.m_41720_());

        click(player, LargeCraftingStationMenu.OUTPUT_SLOT_INDEX, 0, ClickType.QUICK_MOVE);
        // One craft uses two A and one B, so 64 - 2 = 62 and 64 - 1 = 63; the stray A was returned
        // by the quick move.
        assertEquals(2, count(player, ModItems.SINGULARIUM_INGOT.get()));
        assertEquals(62, count(player, a()));
        assertEquals(63, count(player, b()));
        menu.getCraftingGridSlots().forEach(slot -> assertTrue(slot.m_7993_().m_41619_()));
        assertTrue(menu.getResultSlot().m_7993_().m_41619_());

        // Broken by the bare-handed player, it drops what its grid holds.
        click(player, 109, 0, ClickType.PICKUP);
        // One A from the carried stack goes into grid cell 40, so the station holds exactly one
        // item when broken.
        click(player, 40, 0, ClickType.PICKUP);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertTrue(player.gameMode().destroyBlock(pos));
        var drops = GameTestHost.level().m_6443_(ItemEntity.class, new AABB(pos), e -> true);
        assertEquals(1, drops.size());
        // Comparing toString checks item and count together, expecting a single stack of one A.
        assertEquals(new ItemStack(a()).toString(), drops.get(0).m_32055_().toString());
        BlockTestPaths.clear();
    }

    /** Automatic mode set up with the menu buttons crafts from a neighbour into another, per face, and is saved. */
    @Test
    void automaticModeWithFiltersBlockedSlotsAndSideModes() {
        ServerLevel level = GameTestHost.level();
        ServerPlayer player = GameTestHost.joinPlayer("Automator");
        BlockPos pos = new BlockPos(-8, -60, 18);
        LargeCraftingStationMenu menu = placeAndOpen(player, pos);
        LargeCraftingStationBlockEntity station = (LargeCraftingStationBlockEntity) level.m_7702_(pos);
        // Crates on the west and east faces serve as the source and the sink for automation.
        ItemStackHandler source = TestPacks.crateAt(level, pos.m_121945_(Direction.WEST));
        ItemStackHandler sink = TestPacks.crateAt(level, pos.m_121945_(Direction.EAST));
        int id = menu.f_38840_;

        player.f_8906_.handleContainerButtonClick(id, LargeCraftingStationMenu.BUTTON_TOGGLE_AUTO);
        // Each slot button stores the carried stack as that cell's filter, and with nothing
        // carried the cell ends up blocked, as slot 0 shows below. Only 59, 60 and 69 stay open,
        // filtered to B, A and A.
        for (int slot = 0; slot < 81; slot++) {
            Item filter = slot == B_SLOT ? b() : slot == A_SLOT || slot == A_SLOT_2 ? a() : null;
            menu.setCarried(filter == null ? ItemStack.f_41583_ : new ItemStack(filter));
            player.f_8906_.handleContainerButtonClick(id, LargeCraftingStationMenu.BUTTON_SLOT_BASE + slot);
        }
        menu.setCarried(ItemStack.f_41583_);
        for (int i = 0; i < 2; i++) { // BOTH -> NONE -> INPUT
            player.f_8906_.handleContainerButtonClick(id, LargeCraftingStationMenu.BUTTON_SIDE_BASE + Direction.WEST.ordinal());
        }
        for (int i = 0; i < 3; i++) { // BOTH -> NONE -> INPUT -> OUTPUT
            player.f_8906_.handleContainerButtonClick(id, LargeCraftingStationMenu.BUTTON_SIDE_BASE + Direction.EAST.ordinal());
        }
        // Automatic input and automatic output are switched on separately from automatic mode
        // itself.
        player.f_8906_.handleContainerButtonClick(id, LargeCraftingStationMenu.BUTTON_AUTOMATIC_INPUT);
        player.f_8906_.handleContainerButtonClick(id, LargeCraftingStationMenu.BUTTON_AUTOMATIC_OUTPUT);
        assertTrue(menu.isAutomaticMode() && menu.isAutomaticInput() && menu.isAutomaticOutput());
        assertTrue(menu.isSlotBlocked(0) && !menu.isSlotBlocked(A_SLOT));
        assertEquals(SideMode.INPUT.ordinal(), menu.getSideModeOrdinal(Direction.WEST.ordinal()));
        // The client's copy of the station takes the menu's values as the container-data packet carries them, a short each.
        LargeCraftingStationBlockEntity copy = new LargeCraftingStationBlockEntity(pos, level.m_8055_(pos));
        // Each of the 88 values passes through a short cast, so the next loop checks that the
        // blocked state survives that narrowing for all 81 cells.
        for (int index = 0; index < 88; index++) copy.setMenuData(index, (short) station.getMenuData(index));
        for (int slot = 0; slot < 81; slot++) assertEquals(station.isSlotBlocked(slot), copy.isSlotBlocked(slot), "slot " + slot);

        // Per face: the input face takes only what the filters allow and gives nothing; the output face takes nothing.
        IItemHandler west = station.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.WEST).orElse(null);
        IItemHandler east = station.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.EAST).orElse(null);
        // These inserts only simulate, and a returned count of 1 means the one-item stack was
        // refused.
        assertEquals(1, west.insertItem(0, new ItemStack(a()), true).m_41613_()); // blocked
        assertEquals(1, west.insertItem(A_SLOT, new ItemStack(b()), true).m_41613_()); // filtered
        assertTrue(west.insertItem(A_SLOT, new ItemStack(a()), true).m_41619_());
        assertEquals(1, east.insertItem(A_SLOT, new ItemStack(a()), true).m_41613_());

        // Two sets in the source crate: pulled one item a tick, crafted, pushed into the sink.
        source.setStackInSlot(0, new ItemStack(a(), 4));
        source.setStackInSlot(1, new ItemStack(b(), 2));
        // The six items, pulled one per tick, need at least six of these ten ticks.
        GameTestHost.tick(10);
        assertTrue(source.getStackInSlot(0).m_41619_() && source.getStackInSlot(1).m_41619_());
        assertEquals(new ItemStack(ModItems.SINGULARIUM_INGOT.get(), 4).toString(), sink.getStackInSlot(0).toString());

        // Without automatic output the result waits; the next set is loaded meanwhile. Taking the
        // result through the menu uses no second set: the waiting set is crafted into the result.
        player.f_8906_.handleContainerButtonClick(id, LargeCraftingStationMenu.BUTTON_AUTOMATIC_OUTPUT);
        source.setStackInSlot(0, new ItemStack(a(), 4));
        source.setStackInSlot(1, new ItemStack(b(), 2));
        GameTestHost.tick(10);
        // The first set's result waits in the result slot while the next set's B already sits at
        // 59.
        assertEquals(2, menu.getResultSlot().m_7993_().m_41613_());
        assertFalse(station.getCraftingItems().getStackInSlot(B_SLOT).m_41619_());
        click(player, LargeCraftingStationMenu.OUTPUT_SLOT_INDEX, 0, ClickType.PICKUP);
        assertEquals(2, menu.m_142621_().m_41613_());
        // The result shows 2 again, although no further set was supplied, and B at 59 is gone, so
        // the waiting set paid for the new result.
        assertEquals(2, menu.getResultSlot().m_7993_().m_41613_());
        assertTrue(station.getCraftingItems().getStackInSlot(B_SLOT).m_41619_());

        // Saved and loaded into a new block entity.
        LargeCraftingStationBlockEntity loaded = new LargeCraftingStationBlockEntity(pos, level.m_8055_(pos));
        loaded.m_142466_(station.m_187480_());
        // The save keeps the output switch as it was turned off above, the untouched UP face at
        // BOTH, its starting mode, and the waiting two-ingot result.
        assertTrue(loaded.isAutomaticMode() && loaded.isAutomaticInput() && !loaded.isAutomaticOutput());
        assertTrue(loaded.isSlotBlocked(0) && !loaded.isSlotBlocked(A_SLOT));
        assertSame(a(), loaded.getSlotFilter(A_SLOT).m_41720_());
        assertEquals(SideMode.OUTPUT, loaded.getSideMode(Direction.EAST));
        assertEquals(SideMode.BOTH, loaded.getSideMode(Direction.UP));
        assertEquals(2, loaded.getResultItem().getStackInSlot(0).m_41613_());
        BlockTestPaths.clear(pos, pos.m_121945_(Direction.WEST), pos.m_121945_(Direction.EAST));
    }

    /** Switching modes: a manual preview is not handed to automation unpaid, and a crafted result is dropped, not lost. */
    @Test
    void switchingModesNeitherFreesThePreviewNorLosesTheCraftedResult() {
        ServerPlayer player = GameTestHost.joinPlayer("Switcher");
        BlockPos pos = new BlockPos(-8, -60, 24);
        LargeCraftingStationMenu menu = placeAndOpen(player, pos);
        LargeCraftingStationBlockEntity station = (LargeCraftingStationBlockEntity) GameTestHost.level().m_7702_(pos);
        // Items go straight into the crafting handler rather than through menu clicks, yet the
        // result slot already previews two ingots.
        station.getCraftingItems().insertItem(B_SLOT, new ItemStack(b()), false);
        station.getCraftingItems().insertItem(A_SLOT, new ItemStack(a()), false);
        station.getCraftingItems().insertItem(A_SLOT_2, new ItemStack(a()), false);
        assertEquals(2, menu.getResultSlot().m_7993_().m_41613_());

        // Turning automation on consumes the grid for the previewed result, so any result
        // automation could take has already been paid for.
        player.f_8906_.handleContainerButtonClick(menu.f_38840_, LargeCraftingStationMenu.BUTTON_TOGGLE_AUTO);
        assertTrue(station.getCraftingItems().getStackInSlot(B_SLOT).m_41619_(), "the result automation can take is paid for");
        assertEquals(2, menu.getResultSlot().m_7993_().m_41613_());

        // Turning automation off again empties the result slot and drops the two ingots at the
        // station instead of deleting them.
        player.f_8906_.handleContainerButtonClick(menu.f_38840_, LargeCraftingStationMenu.BUTTON_TOGGLE_AUTO);
        assertTrue(menu.getResultSlot().m_7993_().m_41619_());
        var drops = GameTestHost.level().m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1.0D), e -> true);
        assertEquals(2, drops.stream().mapToInt(drop -> drop.m_32055_().m_41613_()).sum(), "the crafted result lies at the station");
        BlockTestPaths.clear(pos);
    }

    /** The serializer's rules: blank border rows and columns are trimmed; bad sizes, rows, keys and symbols are refused. */
    @Test
    void serializerTrimsBlankBordersAndRefusesBadPatterns() {
        String quasar = "{\"A\": {\"item\": \"vskillmkill97:quasar\"}}";
        // A single A centred between blank rows and columns trims down to a 1x1 pattern.
        LargeCraftingRecipe trimmed = (LargeCraftingRecipe) read("[\"   \", \" A \", \"   \"]", quasar);
        assertEquals(1, trimmed.getWidth() * trimmed.getHeight());
        // Each row holds a pattern, a key and a fragment the error message must contain: ten
        // columns, ten rows, rows of unequal width, a pattern with no symbols, and a two-character
        // key.
        String[][] bad = {
                {"[\"AAAAAAAAAA\"]", quasar, "equal width"},
                {"[\"A\",\"A\",\"A\",\"A\",\"A\",\"A\",\"A\",\"A\",\"A\",\"A\"]", quasar, "1 to 9 rows"},
                {"[\"AA\", \"A\"]", quasar, "equal width"},
                {"[\"   \"]", quasar, "pattern size"},
                {"[\"AB\"]", "{\"AB\": {\"item\": \"vskillmkill97:quasar\"}}", "one non-space character"}};
        for (String[] file : bad) {
            JsonParseException e = assertThrows(JsonParseException.class, () -> read(file[0], file[1]));
            assertTrue(e.getMessage().contains(file[2]), e.getMessage());
        }
    }

    /**
     * Builds a complete recipe JSON around the given pattern and key with a fixed singularium
     * result, then parses it through RecipeManager.fromJson under the id blocktest:rules.
     */
    private static Object read(String pattern, String key) {
        return RecipeManager.fromJson(new ResourceLocation("blocktest", "rules"), JsonParser.parseString(
                "{\"type\": \"vskillmkill97:large_crafting\", \"pattern\": " + pattern + ", \"key\": " + key
                        + ", \"result\": {\"item\": \"vskillmkill97:singularium_ingot\"}}").getAsJsonObject());
    }
}
