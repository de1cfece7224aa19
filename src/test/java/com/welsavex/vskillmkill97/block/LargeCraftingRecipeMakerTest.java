/*
 * Tests the recipe maker against a placed large crafting station. With an empty grid it sends one
 * message; with three items in the grid it sends four, the first carrying a link that copies
 * recipe JSON. That JSON is then loaded as a data-pack recipe, which must match the station's
 * grid.
 */
package com.welsavex.vskillmkill97.block;

import static org.junit.jupiter.api.Assertions.*;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.block.entity.LargeCraftingStationBlockEntity;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

class LargeCraftingRecipeMakerTest {
    /**
     * Reads a message's translation key; the casts fail unless the message is a mutable component
     * with translatable contents.
     */
    private static String key(Component message) {
        return ((TranslatableContents) ((MutableComponent) message).m_214077_()).m_237508_();
    }

    /** Sneak-use on a station prints its grid as recipe JSON to copy; that JSON loads and matches the grid. */
    @Test
    void sneakUseExportsTheGridAsAMatchingRecipe() {
        ServerLevel level = GameTestHost.level();
        ServerPlayer player = GameTestHost.joinPlayer("Maker");
        BlockPos pos = new BlockPos(-14, -60, 12);
        BlockTestPaths.useOn(player, new ItemStack(ModItems.LARGE_CRAFTING_STATION.get()), pos.m_7495_(), Direction.UP);
        LargeCraftingStationBlockEntity station = (LargeCraftingStationBlockEntity) level.m_7702_(pos);
        // This flag is set before both uses of the maker, giving the sneak-use the test describes.
        player.m_6862_(true);

        BlockTestPaths.useOn(player, new ItemStack(ModItems.LARGE_CRAFTING_RECIPE_MAKER.get()), pos, Direction.UP);
        assertEquals(1, player.systemMessages().size());
        // An empty grid yields exactly one message, carrying the empty key.
        assertEquals("message.vskillmkill97.large_crafting_recipe_maker.empty", key(player.systemMessages().get(0)));

        IItemHandler grid = station.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        // Grid slots count row by row across nine columns, so 30 is row 3, column 3; 31 is row 3,
        // column 4; and 40 is row 4, column 4, which the expected text shows as AB over A.
        grid.insertItem(30, new ItemStack(ModItems.NETHERITE_LATTICE.get()), false);
        grid.insertItem(31, new ItemStack(ModItems.ETERNITY_NETHER_STAR.get()), false);
        grid.insertItem(40, new ItemStack(ModItems.NETHERITE_LATTICE.get()), false);
        // Messages from the first use are cleared, so the count below covers only the second use.
        player.systemMessages().clear();
        BlockTestPaths.useOn(player, new ItemStack(ModItems.LARGE_CRAFTING_RECIPE_MAKER.get()), pos, Direction.UP);
        assertEquals(4, player.systemMessages().size());
        Component copy = ((MutableComponent) player.systemMessages().get(0)).siblings().get(0);
        assertEquals("message.vskillmkill97.large_crafting_recipe_maker.copy", key(copy));
        ClickEvent click = ((MutableComponent) copy).style().clickEvent();
        assertEquals(ClickEvent.Action.COPY_TO_CLIPBOARD, click.action());
        // The second message draws the 9x9 grid, one text line per row, with a dot for each empty
        // cell.
        assertEquals("9x9\n·········\n·········\n·········\n···AB····\n····A····\n·········\n·········\n·········\n·········",
                player.systemMessages().get(1).getString());

        // The clipboard text itself becomes recipe blocktest:made; a log line naming it would mean
        // the JSON failed to load.
        String log = TestPacks.writeRecipesAndReload("made", click.value());
        assertFalse(log.contains("blocktest:made"), log);
        var recipe = level.m_7465_().getRecipeFor(com.welsavex.vskillmkill97.registry.ModRecipes.LARGE_CRAFTING.get(), station.getCraftingInput(), level);
        assertEquals(new ResourceLocation("blocktest", "made"), recipe.orElseThrow().m_6423_());
        // The exported recipe's result is expected to be minecraft:barrier, not an item taken from
        // the grid.
        assertEquals(new ResourceLocation("minecraft", "barrier"), BuiltInRegistries.f_257033_.m_7981_(recipe.get().getResult().m_41720_()));
        TestPacks.removePackAndReload();
        BlockTestPaths.clear(pos);
    }
}
