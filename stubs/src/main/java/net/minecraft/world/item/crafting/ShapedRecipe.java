// Stand-in for Minecraft's ShapedRecipe (host code that cannot be had here).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Only the shaped-recipe helpers the mod uses: the grid size limit and reading a result stack. */
public final class ShapedRecipe {
    private ShapedRecipe() {
    }

    /** Forge: raises the largest pattern shaped recipes may have; no shaped recipe is read here. */
    public static void setCraftingSize(int width, int height) {
    }

    /** Reads {"item": id, "count": n}. */
    public static ItemStack m_151274_(JsonObject json) {
        if (!json.has("item")) {
            throw new JsonSyntaxException("Missing item, expected to find a string");
        }
        Item item = Ingredient.itemFromJson(json.get("item").getAsString());
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) {
            throw new JsonSyntaxException("Invalid output count: " + count);
        }
        return new ItemStack(item, count);
    }
}
