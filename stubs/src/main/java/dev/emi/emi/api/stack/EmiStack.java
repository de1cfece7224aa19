// Stand-in for EMI's EmiStack (host code that cannot be had here).
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** One item stack as EMI shows it. */
public final class EmiStack implements EmiIngredient {
    public static final EmiStack EMPTY = new EmiStack(ItemStack.f_41583_);

    /**
     * EMI's EmiStack is abstract, with item and fluid subclasses; this final stub only wraps an
     * item stack.
     */
    private final ItemStack stack;

    private EmiStack(ItemStack stack) {
        this.stack = stack;
    }

    public static EmiStack of(ItemStack stack) {
        return stack.m_41619_() ? EMPTY : new EmiStack(stack.m_41777_());
    }

    public static EmiStack of(ItemLike item) {
        return of(new ItemStack(item));
    }

    public ItemStack getItemStack() {
        return stack.m_41777_();
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    @Override
    public boolean isEmpty() {
        return stack.m_41619_();
    }

    @Override
    public String toString() {
        return "EmiStack[" + stack + "]";
    }
}
