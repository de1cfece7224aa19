/*
 * Sends a 9x9 filter layout for a large crafting station from client to server and applies it
 * there. fromRecipe turns a recipe into one item id per slot plus a list of slots to block, and
 * send posts that to the server. handle rebuilds stacks and blocked flags and passes both arrays
 * to the station's applyRecipeFilters, but only for a sender whose LargeCraftingStationMenu is in
 * automatic mode at the same position.
 */
package com.welsavex.vskillmkill97.network;

import com.welsavex.vskillmkill97.menu.LargeCraftingStationMenu;
import com.welsavex.vskillmkill97.recipe.LargeCraftingRecipe;

import java.util.Arrays;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.network.NetworkEvent;

public record ConfigureLargeCraftingFiltersPayload(BlockPos pos, int[] itemIds, int[] blockedSlots) {
    public static void encode(ConfigureLargeCraftingFiltersPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130064_(payload.pos);
        buffer.m_130089_(payload.itemIds);
        buffer.m_130089_(payload.blockedSlots);
    }

    public static ConfigureLargeCraftingFiltersPayload decode(FriendlyByteBuf buffer) {
        return new ConfigureLargeCraftingFiltersPayload(buffer.m_130135_(), buffer.m_130100_(), buffer.m_130100_());
    }

    public static void handle(ConfigureLargeCraftingFiltersPayload payload, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // Any failing check discards the packet silently. itemIds must hold exactly 81
            // entries, one per slot, while blockedSlots may be shorter because it only lists slot
            // indexes.
            if (player == null
                    || !(player.f_36096_ instanceof LargeCraftingStationMenu menu)
                    || menu.getStation() == null
                    || !menu.getStation().m_58899_().equals(payload.pos)
                    || !menu.isAutomaticMode()
                    || !menu.m_6875_(player)
                    || payload.itemIds.length != 81
                    || payload.blockedSlots.length > 81) {
                return;
            }

            ItemStack[] filters = new ItemStack[81];
            boolean[] blocked = new boolean[81];
            Arrays.fill(filters, ItemStack.f_41583_);
            Arrays.fill(blocked, true);
            // A slot is blocked when its index appears anywhere in blockedSlots, so duplicates and
            // indexes outside 0-80 add nothing. An unblocked slot whose id is 0 or less, or finds
            // no item, keeps the empty stack.
            for (int slot = 0; slot < filters.length; slot++) {
                blocked[slot] = contains(payload.blockedSlots, slot);
                if (!blocked[slot] && payload.itemIds[slot] > 0) {
                    Item item = BuiltInRegistries.f_257033_.m_7942_(payload.itemIds[slot]);
                    if (item != null) {
                        filters[slot] = new ItemStack(item);
                    }
                }
            }
            menu.getStation().applyRecipeFilters(filters, blocked);
        });
        context.get().setPacketHandled(true);
    }

    private static boolean contains(int[] values, int target) {
        for (int value : values) {
            if (value == target) {
                return true;
            }
        }
        return false;
    }

    public static ConfigureLargeCraftingFiltersPayload fromRecipe(BlockPos pos, LargeCraftingRecipe recipe) {
        int[] items = new int[81];
        int[] blocked = new int[81];
        int blockedCount = 0;
        // The recipe pattern is centred in the 9x9 grid
        int startColumn = (9 - recipe.getWidth()) / 2;
        int startRow = (9 - recipe.getHeight()) / 2;
        NonNullList<Ingredient> ingredients = recipe.m_7527_();
        for (int slot = 0; slot < items.length; slot++) {
            int column = slot % 9;
            int row = slot / 9;
            int localColumn = column - startColumn;
            int localRow = row - startRow;
            Ingredient ingredient = null;
            // For a 3x3 recipe both starts are 3: slot 40 is column 4, row 4, local 1,1, so it
            // takes ingredient 1 + 1*3 = 4. Slots outside the pattern keep a null ingredient.
            if (localColumn >= 0 && localColumn < recipe.getWidth() && localRow >= 0 && localRow < recipe.getHeight()) {
                ingredient = ingredients.get(localColumn + localRow * recipe.getWidth());
            }

            // Null or empty ingredients become blocked slots. Otherwise only the item of the first
            // listed stack is sent, so an ingredient that accepts several items is reduced to that
            // one.
            if (ingredient == null || ingredient.m_43947_() || ingredient.m_43908_().length == 0) {
                blocked[blockedCount++] = slot;
            } else {
                items[slot] = BuiltInRegistries.f_257033_.m_7447_(ingredient.m_43908_()[0].m_41720_());
            }
        }
        // blocked is trimmed to the entries actually filled, which keeps it within handle's limit
        // of 81.
        return new ConfigureLargeCraftingFiltersPayload(pos, items, Arrays.copyOf(blocked, blockedCount));
    }

    public static void send(LargeCraftingStationMenu menu, LargeCraftingRecipe recipe) {
        ModPayloads.sendToServer(fromRecipe(menu.getStationPos(), recipe));
    }
}
