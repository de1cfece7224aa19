// Stand-in for EMI's EmiIngredient (host code that cannot be had here).
package dev.emi.emi.api.stack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/** What a recipe slot accepts: one or more stacks, any of which fits. */
public interface EmiIngredient {
    List<EmiStack> getEmiStacks();

    default boolean isEmpty() {
        return getEmiStacks().stream().allMatch(EmiStack::isEmpty);
    }

    /** True when the stack is the item of one of this ingredient's stacks. */
    default boolean matches(ItemStack stack) {
        return getEmiStacks().stream().anyMatch(candidate -> !candidate.isEmpty() && stack.m_150930_(candidate.getItemStack().m_41720_()));
    }

    static EmiIngredient of(Ingredient ingredient) {
        if (ingredient.m_43947_()) {
            return EmiStack.EMPTY;
        }
        List<EmiStack> stacks = new ArrayList<>();
        for (ItemStack stack : ingredient.m_43908_()) {
            stacks.add(EmiStack.of(stack));
        }
        if (stacks.size() == 1) {
            return stacks.get(0);
        }
        List<EmiStack> list = List.copyOf(stacks);
        return () -> list;
    }
}
