/*
 * Defines a shaped recipe for a 9x9 station grid, built from JSON by the nested Serializer and
 * sent over a network buffer by the same class. The JSON path reads the key map, reads and checks
 * the pattern rows, and trims blank outer rows and columns with shrink. It then turns each pattern
 * character into a row-major ingredient list of width*height entries. Matching slides that tight
 * pattern over every offset in the 9x9 grid, plain and mirrored, and every cell outside the
 * pattern must pass the blank ingredient. The buffer read and write methods must handle the fields
 * in the same order.
 */
package com.welsavex.vskillmkill97.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.welsavex.vskillmkill97.registry.ModRecipes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

public final class LargeCraftingRecipe implements Recipe<Container> {
    /**
     * These two sizes bound both the offsets tried in matching and the pattern size the serializer
     * accepts.
     */
    private static final int STATION_WIDTH = 9;
    private static final int STATION_HEIGHT = 9;

    private final ResourceLocation id;
    private final String group;
    private final int width;
    private final int height;
    /**
     * Row-major: the cell at pattern column x and row y is at index x + y * width, so a 3x2
     * pattern holds 6 entries.
     */
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public LargeCraftingRecipe(
        ResourceLocation id,
        String group,
        int width,
        int height,
        NonNullList<Ingredient> ingredients,
        ItemStack result
    ) {
        this.id = id;
        this.group = group;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    // Tries every placement of the pattern inside the station grid, plain and mirrored.
    @Override
    public boolean m_5818_(Container input, Level level) {
        // matchesAt reads slots up to index 80, so a container reporting fewer than 81 from
        // m_6643_ is rejected before any slot is read.
        if (input.m_6643_() < STATION_WIDTH * STATION_HEIGHT) {
            return false;
        }
        // Offsets run from 0 to 9 minus the pattern size inclusive. A 3-wide, 3-high pattern gives
        // offsets 0..6 on each axis, 49 placements, each tried twice.
        for (int yOffset = 0; yOffset <= STATION_HEIGHT - this.height; yOffset++) {
            for (int xOffset = 0; xOffset <= STATION_WIDTH - this.width; xOffset++) {
                // The mirrored check runs only when the plain one fails at the same offset, and
                // the first match found returns at once.
                if (matchesAt(input, xOffset, yOffset, false) || matchesAt(input, xOffset, yOffset, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans all 81 cells, not only the pattern area, so any cell outside the placed pattern must
     * pass the blank ingredient, Ingredient.f_43901_. An item lying outside the pattern therefore
     * fails this placement.
     */
    private boolean matchesAt(Container input, int xOffset, int yOffset, boolean mirror) {
        for (int y = 0; y < STATION_HEIGHT; y++) {
            for (int x = 0; x < STATION_WIDTH; x++) {
                int patternX = x - xOffset;
                int patternY = y - yOffset;
                Ingredient expected = Ingredient.f_43901_;
                if (patternX >= 0 && patternX < this.width && patternY >= 0 && patternY < this.height) {
                    // Mirroring flips columns only: with width 3, pattern column 0 reads
                    // ingredient column 2, and column 1 stays 1.
                    int ingredientX = mirror ? this.width - patternX - 1 : patternX;
                    expected = this.ingredients.get(ingredientX + patternY * this.width);
                }
                // Grid slots are row-major with width 9, so cell x=2, y=1 is slot 11.
                if (!expected.test(input.m_8020_(x + y * STATION_WIDTH))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(Container input, RegistryAccess registryAccess) {
        // Hands out m_41777_ of the stored result, as getResult does, while m_8043_ below returns
        // the stored stack itself.
        return this.result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // A 9x9 pattern passes only for a 9x9 request; a 2x2 pattern passes for any size of at
        // least 2x2.
        return width >= this.width && height >= this.height;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return this.result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return this.ingredients;
    }

    @Override
    public String m_6076_() {
        return this.group;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.LARGE_CRAFTING_SERIALIZER.get();
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.id;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipes.LARGE_CRAFTING.get();
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public ItemStack getResult() {
        return this.result.m_41777_();
    }

    public static final class Serializer implements RecipeSerializer<LargeCraftingRecipe> {
        @Override
        public LargeCraftingRecipe m_6729_(ResourceLocation recipeId, JsonObject json) {
            // The group is optional and defaults to the empty string.
            String group = GsonHelper.m_13851_(json, "group", "");
            Map<Character, Ingredient> key = readKey(GsonHelper.m_13930_(json, "key"));
            // readPattern rejects bad row counts and unequal widths before shrink trims the
            // space-only border. A pattern padded with spaces is therefore stored at its tight
            // size and can match at any offset.
            String[] pattern = shrink(readPattern(GsonHelper.m_13933_(json, "pattern")));
            int height = pattern.length;
            // Every row has the same length, because readPattern enforces equal widths and shrink
            // cuts all rows to the same column range.
            int width = height == 0 ? 0 : pattern[0].length();
            // Catches an all-space pattern, which shrink turns into zero rows and so a 0x0 size.
            if (width <= 0 || height <= 0 || width > STATION_WIDTH || height > STATION_HEIGHT) {
                throw new JsonParseException("Invalid 9x9 crafting pattern size: " + width + "x" + height);
            }

            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    char symbol = pattern[y].charAt(x);
                    // A space always maps to the blank ingredient, and readKey forbids redefining
                    // it. Any other character must appear in the key, or parsing stops below.
                    Ingredient ingredient = symbol == ' ' ? Ingredient.f_43901_ : key.get(symbol);
                    if (ingredient == null) {
                        throw new JsonParseException("Pattern references undefined symbol '" + symbol + "'");
                    }
                    ingredients.set(x + y * width, ingredient);
                }
            }

            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            return new LargeCraftingRecipe(recipeId, group, width, height, ingredients, result);
        }

        private static Map<Character, Ingredient> readKey(JsonObject json) {
            Map<Character, Ingredient> key = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                String symbol = entry.getKey();
                // Keys must be exactly one character and not a space, because a space is reserved
                // for blank cells in the pattern.
                if (symbol.length() != 1 || symbol.charAt(0) == ' ') {
                    throw new JsonParseException("Recipe key must be one non-space character: " + symbol);
                }
                key.put(symbol.charAt(0), Ingredient.m_43917_(entry.getValue()));
            }
            return key;
        }

        private static String[] readPattern(JsonArray json) {
            // Allows 1 to 9 rows. Row widths are checked one by one against the first row's width.
            if (json.isEmpty() || json.size() > STATION_HEIGHT) {
                throw new JsonParseException("Large crafting pattern must contain 1 to " + STATION_HEIGHT + " rows");
            }
            String[] rows = new String[json.size()];
            int width = -1;
            for (int i = 0; i < json.size(); i++) {
                rows[i] = GsonHelper.m_13805_(json.get(i), "pattern[" + i + "]");
                // A row longer than 9 characters, or one whose length differs from the first
                // row's, is rejected.
                if (rows[i].length() > STATION_WIDTH || (width >= 0 && rows[i].length() != width)) {
                    throw new JsonParseException("Large crafting rows must have one equal width up to " + STATION_WIDTH);
                }
                width = rows[i].length();
            }
            return rows;
        }

        /**
         * Keeps the bounding box of non-space characters. Take the rows "    ", " ab " and "  c ":
         * rows 1..2 and columns 1..2 survive, giving "ab" and " c".
         */
        private static String[] shrink(String[] rows) {
            int minRow = 0;
            int maxRow = rows.length - 1;
            while (minRow <= maxRow && rows[minRow].trim().isEmpty()) {
                minRow++;
            }
            while (maxRow >= minRow && rows[maxRow].trim().isEmpty()) {
                maxRow--;
            }
            if (minRow > maxRow) {
                return new String[0];
            }

            int minColumn = Integer.MAX_VALUE;
            int maxColumn = -1;
            for (int y = minRow; y <= maxRow; y++) {
                for (int x = 0; x < rows[y].length(); x++) {
                    if (rows[y].charAt(x) != ' ') {
                        minColumn = Math.min(minColumn, x);
                        maxColumn = Math.max(maxColumn, x);
                    }
                }
            }
            // True when the remaining rows hold no space-free column, leaving the column range
            // unset.
            if (maxColumn < minColumn) {
                return new String[0];
            }

            String[] shrunk = new String[maxRow - minRow + 1];
            for (int y = minRow; y <= maxRow; y++) {
                shrunk[y - minRow] = rows[y].substring(minColumn, maxColumn + 1);
            }
            return shrunk;
        }

        @Override
        public LargeCraftingRecipe m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer) {
            // Reads exactly what m_6178_ writes, in this order: group, width, height, width*height
            // ingredients, then the result.
            String group = buffer.m_130277_();
            int width = buffer.m_130242_();
            int height = buffer.m_130242_();
            // The list length comes from the sent width and height, so it matches the count
            // written by m_6178_.
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int i = 0; i < ingredients.size(); i++) {
                ingredients.set(i, Ingredient.m_43940_(buffer));
            }
            return new LargeCraftingRecipe(recipeId, group, width, height, ingredients, buffer.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, LargeCraftingRecipe recipe) {
            // Changing the order of these writes requires the same change in m_8005_, or every
            // later field is read from the wrong place.
            buffer.m_130070_(recipe.group);
            buffer.m_130130_(recipe.width);
            buffer.m_130130_(recipe.height);
            for (Ingredient ingredient : recipe.ingredients) {
                ingredient.m_43923_(buffer);
            }
            buffer.m_130055_(recipe.result);
        }
    }
}
