/*
 * Turns the 9x9 grid of a LargeCraftingStationBlockEntity into recipe JSON of type
 * vskillmkill97:large_crafting when used with m_6144_ true. export walks the 81 slots row by row
 * and gives each distinct item a symbol. In the same pass it builds the pattern, the key, a text
 * preview and a key summary. The server then sends a clickable chat line that copies the JSON,
 * followed by both previews and a hint.
 */
package com.welsavex.vskillmkill97.item;

import com.welsavex.vskillmkill97.block.entity.LargeCraftingStationBlockEntity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

public final class LargeCraftingRecipeMakerItem extends Item {
    /**
     * 90 symbols, used in this order. None is a double quote or a backslash, so they can go into
     * JSON strings without escaping.
     */
    private static final String RECIPE_SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!#$%&()*+,-./:;<=>?@[]^_{}|~";

    public LargeCraftingRecipeMakerItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Without a player, or when m_6144_ is false, the use passes.
        if (context.m_43723_() == null || !context.m_43723_().m_6144_()) {
            return InteractionResult.PASS;
        }

        if (!(context.m_43725_().m_7702_(context.m_8083_()) instanceof LargeCraftingStationBlockEntity station)) {
            return InteractionResult.PASS;
        }

        // Only the server builds and sends the messages. Once a station is found, both sides
        // return through m_19078_ with the f_46443_ flag.
        if (!context.m_43725_().f_46443_ && context.m_43723_() instanceof ServerPlayer player) {
            ExportedRecipe exported = export(station);
            if (exported == null) {
                player.m_213846_(Component.m_237115_("message.vskillmkill97.large_crafting_recipe_maker.empty"));
            } else {
                // Clickable text in colour 0x48DFFF that copies the full JSON to the clipboard and
                // shows a hint on hover.
                Component copy = Component.m_237115_("message.vskillmkill97.large_crafting_recipe_maker.copy")
                        .m_130938_(style -> style
                                .m_178520_(0x48DFFF)
                                .m_131162_(true)
                                .m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, exported.json()))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                        Component.m_237115_("message.vskillmkill97.large_crafting_recipe_maker.copy_hint"))));
                player.m_213846_(Component.m_237113_("[ ").m_7220_(copy).m_130946_(" ]"));
                player.m_213846_(Component.m_237113_(exported.preview()));
                player.m_213846_(Component.m_237113_(exported.keyPreview()));
                player.m_213846_(Component.m_237115_("message.vskillmkill97.large_crafting_recipe_maker.result_hint"));
            }
        }

        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    // Builds the 9x9 recipe JSON; returns null if the grid is empty or uses more distinct items than symbols exist
    private static ExportedRecipe export(LargeCraftingStationBlockEntity station) {
        // LinkedHashMap keeps first-seen order, so the key follows the grid row by row. The first
        // distinct item met gets A, the next gets B, and repeated items reuse their symbol.
        Map<ResourceLocation, Character> symbolsByItem = new LinkedHashMap<>();
        String[] pattern = new String[9];
        StringBuilder preview = new StringBuilder("9x9\n");

        for (int row = 0; row < 9; row++) {
            StringBuilder patternRow = new StringBuilder(9);
            for (int column = 0; column < 9; column++) {
                // Slot index is column + row * 9, so row 2, column 3 is slot 21.
                ItemStack stack = station.getCraftingItems().getStackInSlot(column + row * 9);
                // An empty cell becomes a space in the pattern and a middle dot in the preview.
                if (stack.m_41619_()) {
                    patternRow.append(' ');
                    preview.append('·');
                    continue;
                }

                ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
                Character symbol = symbolsByItem.get(itemId);
                if (symbol == null) {
                    // The limit is the length of the symbol string.
                    if (symbolsByItem.size() >= RECIPE_SYMBOLS.length()) {
                        return null;
                    }

                    symbol = RECIPE_SYMBOLS.charAt(symbolsByItem.size());
                    symbolsByItem.put(itemId, symbol);
                }

                patternRow.append(symbol);
                preview.append(symbol);
            }

            pattern[row] = patternRow.toString();
            // Puts a newline between rows but not after the last, so the preview is ten lines
            // including the 9x9 header.
            if (row + 1 < 9) {
                preview.append('\n');
            }
        }

        // Checked after the loop, because an all-empty grid is only known once every cell has been
        // visited.
        if (symbolsByItem.isEmpty()) {
            return null;
        }

        StringBuilder json = new StringBuilder();
        json.append("{\n");
        json.append("  \"type\": \"vskillmkill97:large_crafting\",\n");
        json.append("  \"pattern\": [\n");
        for (int row = 0; row < pattern.length; row++) {
            json.append("    \"").append(pattern[row]).append("\"");
            // Adds a comma after each pattern row except the ninth, so the array stays valid JSON.
            if (row + 1 < pattern.length) {
                json.append(',');
            }
            json.append('\n');
        }
        json.append("  ],\n");
        json.append("  \"key\": {\n");

        int entry = 0;
        StringBuilder keyPreview = new StringBuilder();
        for (Map.Entry<ResourceLocation, Character> mapping : symbolsByItem.entrySet()) {
            json.append("    \"").append(mapping.getValue())
                    .append("\": { \"item\": \"").append(mapping.getKey()).append("\" }");
            entry++;
            // The counter tracks position so that only the last key entry omits its comma.
            if (entry < symbolsByItem.size()) {
                json.append(',');
            }
            json.append('\n');

            if (!keyPreview.isEmpty()) {
                keyPreview.append("  ");
            }
            // Builds a summary such as A=minecraft:stone  B=minecraft:dirt, with entries separated
            // by two spaces.
            keyPreview.append(mapping.getValue()).append('=').append(mapping.getKey());
        }

        json.append("  },\n");
        // The result is always minecraft:barrier, and the result_hint message is sent after the
        // export.
        json.append("  \"result\": { \"item\": \"minecraft:barrier\" }\n");
        json.append('}');

        return new ExportedRecipe(json.toString(), preview.toString(), keyPreview.toString());
    }

    /**
     * Bundles the JSON with the two chat previews.
     */
    private record ExportedRecipe(String json, String preview, String keyPreview) {
    }
}
