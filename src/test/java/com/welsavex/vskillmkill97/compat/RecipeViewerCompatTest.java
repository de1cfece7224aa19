/*
 * Tests the JEI and EMI plugins for Large Crafting. Once before the tests, a recipe file is
 * written into the test world's datapacks, the server's recipes are rebuilt from the class path
 * and world roots, and a client is started if none runs yet. Each test joins a new local player,
 * who opens a new station at its own position, and then reads a viewer's layout and calls its
 * transfer or fill. The results are checked on the server's menu grid or on the station's filters.
 * After all tests, the stations are cleared, the file is deleted and the recipes are reloaded, so
 * the ring recipe leaves the server again.
 */
package com.welsavex.vskillmkill97.compat;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.block.entity.LargeCraftingStationBlockEntity;
import com.welsavex.vskillmkill97.compat.emi.LargeCraftingStationEmiPlugin;
import com.welsavex.vskillmkill97.compat.jei.LargeCraftingStationJeiPlugin;
import com.welsavex.vskillmkill97.menu.LargeCraftingStationMenu;
import com.welsavex.vskillmkill97.recipe.LargeCraftingRecipe;
import com.welsavex.vskillmkill97.registry.ModBlocks;
import com.welsavex.vskillmkill97.registry.ModItems;
import com.welsavex.vskillmkill97.registry.ModRecipes;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.runtime.EmiHost;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.library.JeiHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.DataPackRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * On the client start, JEI and EMI (loaded as mods) start when the local player joins and the
 * recipes arrive; they find the mod's plugins and show the Large Crafting recipes of a world datapack;
 * their transfer fills the centred grid (manual) or sets the station's filters (automatic).
 * The recipe: a 3x3 ring, ingots in the corners, nuggets on the edges, the centre empty.
 */
class RecipeViewerCompatTest {
    /**
     * A text block, so the JSON is written to the file exactly as laid out.
     */
    private static final String RING = """
            {"type": "vskillmkill97:large_crafting",
             "pattern": ["ABA", "B B", "ABA"],
             "key": {"A": {"item": "vskillmkill97:singularium_ingot"}, "B": {"item": "vskillmkill97:singularium_nugget"}},
             "result": {"item": "vskillmkill97:quasar"}}""";
    /** Grid cells of the ring centred on the 9x9 grid: rows and columns 3 to 5. */
    private static final int CORNER = 3 + 3 * 9;
    /**
     * Index is column + row * 9: column 4 of row 3 gives 31, the middle of the ring's top edge;
     * CORNER is likewise 3 + 27 = 30.
     */
    private static final int EDGE = 4 + 3 * 9;
    /**
     * Column 4 of row 4 gives 40, the empty cell inside the ring.
     */
    private static final int CENTRE = 4 + 4 * 9;

    /**
     * Under the datapack layout data/<namespace>/recipes/<name>.json, this file becomes recipe
     * compattest:ring, the key looked up once the recipes are reloaded.
     */
    private static final Path RECIPE_FILE = GameTestHost.runDir().resolve("world/datapacks/compat_test/data/compattest/recipes/ring.json");
    /**
     * Every station placed here, in order; its size spaces out the next station, and restoreWorld
     * clears each one.
     */
    private static final List<BlockPos> STATIONS = new ArrayList<>();

    /**
     * The server's parsed recipe, which the viewers' recipe lists and widgets are matched against.
     */
    private static LargeCraftingRecipe ring;

    /** The datapack is read as the server's data reload does; the client (started once) shows that world. */
    @BeforeAll
    static void worldWithRecipe() throws IOException {
        Files.createDirectories(RECIPE_FILE.getParent());
        Files.writeString(RECIPE_FILE, RING);
        // The file has to exist before this reload, or the lookup below finds no recipe and
        // throws.
        reloadRecipes();
        ring = (LargeCraftingRecipe) GameTestHost.server().getRecipeManager().byKey(new ResourceLocation("compattest", "ring")).orElseThrow();
        // A client already running in this run is reused rather than started twice.
        if (Minecraft.m_91087_() == null) {
            Main.startClient(RecipeViewerCompatTest.class.getClassLoader());
        }
    }

    @AfterAll
    static void restoreWorld() throws IOException {
        // Cleared first, so nothing after these tests finds a local client player left over from
        // them.
        NetworkRegistry.setLocalClientPlayer(() -> null);
        for (BlockPos pos : STATIONS) {
            GameTestHost.level().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
        GameTestHost.removeEntities();
        Files.delete(RECIPE_FILE);
        // Reloading after the delete removes the ring from the server's recipe manager.
        reloadRecipes();
    }

    private static void reloadRecipes() throws IOException {
        // The class path roots come first, then the world's datapacks; the JSON under recipes in
        // all of them replaces what the manager held.
        List<Path> roots = new ArrayList<>(DataPackRegistries.classpathDataRoots(RecipeViewerCompatTest.class.getClassLoader()));
        roots.addAll(DataPackRegistries.worldDataPacks(GameTestHost.runDir().resolve("world")));
        GameTestHost.server().getRecipeManager().apply(DataPackRegistries.readJson(roots, "recipes"));
    }

    @Test
    void jeiShowsAndTransfersLargeCraftingRecipes() {
        ServerPlayer player = joinWithStationOpen("JeiUser");
        JeiHost jei = JeiHost.current();
        assertTrue(jei.getPlugins().stream().anyMatch(LargeCraftingStationJeiPlugin.class::isInstance));
        assertTrue(jei.getRecipes(LargeCraftingStationJeiPlugin.RECIPE_TYPE).contains(ring));
        assertTrue(jei.getCatalysts(LargeCraftingStationJeiPlugin.RECIPE_TYPE).get(0).m_150930_(ModItems.LARGE_CRAFTING_STATION.get()));
        JeiHost.Layout layout = jei.layout(LargeCraftingStationJeiPlugin.RECIPE_TYPE, ring);
        List<IRecipeSlotView> inputs = layout.getSlotViews(RecipeIngredientRole.INPUT);
        // Eight inputs: four ingots and four nuggets, with none for the empty centre.
        assertEquals(8, inputs.size());
        JeiHost.SlotView first = (JeiHost.SlotView) inputs.get(0);
        assertEquals(List.of(55, 55), List.of(first.getX(), first.getY()));
        JeiHost.SlotView output = (JeiHost.SlotView) layout.getSlotViews(RecipeIngredientRole.OUTPUT).get(0);
        assertEquals(List.of(183, 73), List.of(output.getX(), output.getY()));
        assertTrue(output.getItemStacks().get(0).m_150930_(ModItems.QUASAR.get()));

        LargeCraftingStationMenu menu = clientMenu();
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        // A null result means no error; in manual mode the items move from the inventory into the
        // server's grid.
        assertNull(jei.transfer(menu, local, LargeCraftingStationJeiPlugin.RECIPE_TYPE, ring, false));
        assertGridFilled(player);

        // The same transfer in automatic mode sets the station's filters instead, which
        // assertFiltersSet reads after a tick.
        toggleAutomatic(menu);
        assertNull(jei.transfer(menu, local, LargeCraftingStationJeiPlugin.RECIPE_TYPE, ring, false));
        assertFiltersSet(player);
    }

    @Test
    void emiShowsAndFillsLargeCraftingRecipes() {
        ServerPlayer player = joinWithStationOpen("EmiUser");
        EmiHost emi = EmiHost.current();
        assertTrue(emi.getCategories().contains(LargeCraftingStationEmiPlugin.CATEGORY));
        assertTrue(((EmiStack) emi.getWorkstations(LargeCraftingStationEmiPlugin.CATEGORY).get(0)).getItemStack()
                .m_150930_(ModItems.LARGE_CRAFTING_STATION.get()));
        List<EmiRecipe> recipes = emi.getRecipes(LargeCraftingStationEmiPlugin.CATEGORY);
        // EMI lists every Large Crafting recipe the client received, not only the ring.
        assertEquals(Minecraft.m_91087_().f_91073_.m_7465_().m_44013_(ModRecipes.LARGE_CRAFTING.get()).size(), recipes.size());
        EmiRecipe shown = recipes.stream().filter(recipe -> recipe.getId().equals(ring.m_6423_())).findFirst().orElseThrow();
        List<SlotWidget> widgets = EmiHost.widgets(shown);
        // Nine widgets: the eight inputs, then the output last at index 8, which carries the shown
        // recipe as its context.
        assertEquals(9, widgets.size());
        assertEquals(List.of(55, 55), List.of(widgets.get(0).getX(), widgets.get(0).getY()));
        SlotWidget output = widgets.get(8);
        assertEquals(List.of(183, 73, true), List.of(output.getX(), output.getY(), output.getRecipeContext() == shown));

        LargeCraftingStationMenu menu = clientMenu();
        // Fill with an amount of 1 reports true when it moved the items.
        assertTrue(emi.fill(menu, shown, 1));
        assertGridFilled(player);

        toggleAutomatic(menu);
        assertTrue(emi.fill(menu, shown, 1));
        assertFiltersSet(player);
    }

    /** Without the items nothing moves in manual mode; automatic mode needs no items, it only sets filters. */
    @Test
    void onlyAutomaticModeWorksWithoutTheItems() {
        ServerPlayer player = joinWithStationOpen("EmptyHanded", false);
        JeiHost jei = JeiHost.current();
        EmiHost emi = EmiHost.current();
        EmiRecipe shown = emi.getRecipes(LargeCraftingStationEmiPlugin.CATEGORY).stream()
                .filter(recipe -> recipe.getId().equals(ring.m_6423_())).findFirst().orElseThrow();
        LargeCraftingStationMenu menu = clientMenu();
        LocalPlayer local = Minecraft.m_91087_().f_91074_;

        // Without the items JEI answers with a USER_FACING error, EMI's fill reports false, and
        // the server's grid stays empty.
        IRecipeTransferError error = jei.transfer(menu, local, LargeCraftingStationJeiPlugin.RECIPE_TYPE, ring, false);
        assertEquals(IRecipeTransferError.Type.USER_FACING, error.getType());
        assertFalse(emi.fill(menu, shown, 1));
        assertTrue(((LargeCraftingStationMenu) player.f_36096_).getCraftingGridSlots().stream().allMatch(slot -> slot.m_7993_().m_41619_()));

        toggleAutomatic(menu);
        assertNull(jei.transfer(menu, local, LargeCraftingStationJeiPlugin.RECIPE_TYPE, ring, false));
        assertFiltersSet(player);
        ((LargeCraftingStationMenu) player.f_36096_).getStation().applyRecipeFilters(new ItemStack[81], new boolean[81]);
        assertTrue(emi.fill(menu, shown, 1));
        assertFiltersSet(player);
    }

    private static ServerPlayer joinWithStationOpen(String name) {
        return joinWithStationOpen(name, true);
    }

    /**
     * The local player joins (with 4 ingots and 4 nuggets, or nothing) and clicks a new station:
     * the server opens its menu, the client builds its copy (clientMenu()).
     */
    private static ServerPlayer joinWithStationOpen(String name, boolean withItems) {
        // Each call joins a new local player under the given name, so the tests don't share an
        // inventory.
        ServerPlayer player = Main.joinLocalPlayer(GameTestHost.server(), Minecraft.m_91087_(), name);
        if (withItems) {
            player.m_150109_().add(new ItemStack(ModItems.SINGULARIUM_INGOT.get(), 4));
            player.m_150109_().add(new ItemStack(ModItems.SINGULARIUM_NUGGET.get(), 4));
        }
        ServerLevel level = GameTestHost.level();
        // Stations go along x at 2, 4, 6 and so on at z 2, one per call, so no test reuses
        // another's station or filters.
        BlockPos pos = new BlockPos(2 + 2 * STATIONS.size(), -60, 2);
        STATIONS.add(pos);
        level.m_7731_(pos, ModBlocks.LARGE_CRAFTING_STATION.get().m_49966_(), 3);
        player.gameMode().useItemOn(player, level, ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        // The server's menu is open by the time the use returns, so clientMenu can be read right
        // away.
        assertInstanceOf(LargeCraftingStationMenu.class, player.f_36096_);
        return player;
    }

    private static LargeCraftingStationMenu clientMenu() {
        return assertInstanceOf(LargeCraftingStationMenu.class, Minecraft.m_91087_().f_91074_.f_36096_);
    }

    /** The automatic-mode button, clicked on the client. */
    private static void toggleAutomatic(LargeCraftingStationMenu clientMenu) {
        // The button id is sent with the client menu's f_38840_; the client copy switches at once,
        // as the next assertion runs without a tick.
        Minecraft.m_91087_().f_91072_.m_105208_(clientMenu.f_38840_, LargeCraftingStationMenu.BUTTON_TOGGLE_AUTO);
        assertTrue(clientMenu.isAutomaticMode());
    }

    /** The server's menu: the ring in the centred cells, the items gone from the player's inventory. */
    private static void assertGridFilled(ServerPlayer player) {
        LargeCraftingStationMenu menu = (LargeCraftingStationMenu) player.f_36096_;
        assertTrue(menu.getCraftingGridSlots().get(CORNER).m_7993_().m_150930_(ModItems.SINGULARIUM_INGOT.get()));
        assertTrue(menu.getCraftingGridSlots().get(EDGE).m_7993_().m_150930_(ModItems.SINGULARIUM_NUGGET.get()));
        assertTrue(menu.getCraftingGridSlots().get(CENTRE).m_7993_().m_41619_());
        // Exactly the eight ring cells hold items, and the 4 ingots and 4 nuggets are all gone
        // from the inventory.
        assertEquals(8, menu.getCraftingGridSlots().stream().filter(slot -> !slot.m_7993_().m_41619_()).count());
        assertEquals(0, count(player, ModItems.SINGULARIUM_INGOT.get()) + count(player, ModItems.SINGULARIUM_NUGGET.get()));
    }

    /** The filter message reaches the server on its next tick: ring cells filtered, the rest blocked. */
    private static void assertFiltersSet(ServerPlayer player) {
        // One server tick, so the filter message has been applied before the station is read.
        GameTestHost.tick(1);
        LargeCraftingStationBlockEntity station = ((LargeCraftingStationMenu) player.f_36096_).getStation();
        assertTrue(station.getSlotFilter(CORNER).m_150930_(ModItems.SINGULARIUM_INGOT.get()));
        assertTrue(station.getSlotFilter(EDGE).m_150930_(ModItems.SINGULARIUM_NUGGET.get()));
        assertFalse(station.isSlotBlocked(CORNER));
        assertTrue(station.isSlotBlocked(CENTRE));
        // Cell 0, the grid's top-left corner outside the ring, is blocked like the centre.
        assertTrue(station.isSlotBlocked(0));
    }

    /**
     * Adds up the stack sizes of every inventory slot holding the item; the result is 0 when none
     * does.
     */
    private static int count(ServerPlayer player, Item item) {
        int total = 0;
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            total += stack.m_150930_(item) ? stack.m_41613_() : 0;
        }
        return total;
    }
}
