// Stand-in for EMI's StandardRecipeHandler (host code that cannot be had here).
package dev.emi.emi.api.recipe.handler;

import java.util.ArrayList;
import java.util.List;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;

/**
 * A handler for menus with a plain grid: EMI takes the recipe's inputs from the input sources and
 * puts input i into crafting slot i (a null slot or an empty input is skipped).
 */
public interface StandardRecipeHandler<T extends AbstractContainerMenu> extends EmiRecipeHandler<T> {
    List<Slot> getInputSources(T handler);

    List<Slot> getCraftingSlots(T handler);

    default List<Slot> getCraftingSlots(EmiRecipe recipe, T handler) {
        return getCraftingSlots(handler);
    }

    default Slot getOutputSlot(T handler) {
        return null;
    }

    /** True when the input sources and the grid together hold every input, getAmount() times. */
    @Override
    default boolean canCraft(EmiRecipe recipe, EmiCraftContext<T> context) {
        T handler = context.getScreenHandler();
        List<ItemStack> pool = new ArrayList<>();
        for (Slot slot : getInputSources(handler)) {
            pool.add(slot.m_7993_().m_41777_());
        }
        for (Slot slot : getCraftingSlots(recipe, handler)) {
            if (slot != null) {
                pool.add(slot.m_7993_().m_41777_());
            }
        }
        for (EmiIngredient input : recipe.getInputs()) {
            if (!input.isEmpty() && take(pool, input, context.getAmount()).size() < context.getAmount()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checked on the menu given (the client's); EMI sends the slot numbers to the server, which
     * puts what the grid holds back into the input sources, then fills each crafting slot with its
     * input in the menu the player has open there (the same menu when it is the server's).
     */
    @Override
    default boolean craft(EmiRecipe recipe, EmiCraftContext<T> context) {
        if (!canCraft(recipe, context)) {
            return false;
        }
        T handler = context.getScreenHandler();
        AbstractContainerMenu target = handler;
        ServerPlayer sender = NetworkRegistry.getLocalClientPlayer();
        if (sender != null && sender.f_36096_ != handler) {
            target = sender.f_36096_;
            if (target == null || target.f_38840_ != handler.f_38840_ || !target.m_6875_(sender)) {
                return false;
            }
        }
        AbstractContainerMenu serverMenu = target;
        List<Slot> sources = getInputSources(handler).stream().map(slot -> serverMenu.getSlot(slot.index)).toList();
        List<Slot> grid = getCraftingSlots(recipe, handler).stream().map(slot -> slot == null ? null : serverMenu.getSlot(slot.index)).toList();
        for (Slot slot : grid) {
            if (slot != null && !slot.m_7993_().m_41619_()) {
                ItemStack rest = slot.m_7993_().m_41777_();
                for (Slot source : sources) {
                    rest = source.safeInsert(rest, rest.m_41613_());
                }
                slot.m_5852_(rest);
            }
        }
        List<EmiIngredient> inputs = recipe.getInputs();
        for (int index = 0; index < inputs.size() && index < grid.size(); index++) {
            Slot cell = grid.get(index);
            if (cell == null || inputs.get(index).isEmpty() || !cell.m_7993_().m_41619_()) {
                continue;
            }
            ItemStack placed = ItemStack.f_41583_;
            for (Slot source : sources) {
                int wanted = context.getAmount() - placed.m_41613_();
                if (wanted <= 0) {
                    break;
                }
                ItemStack stack = source.m_7993_();
                if (!stack.m_41619_() && inputs.get(index).matches(stack)
                        && (placed.m_41619_() || ItemStack.isSameItemSameTags(placed, stack))) {
                    ItemStack taken = source.remove(Math.min(wanted, stack.m_41613_()));
                    if (placed.m_41619_()) {
                        placed = taken;
                    } else {
                        placed.grow(taken.m_41613_());
                    }
                }
            }
            cell.m_5852_(placed);
        }
        serverMenu.broadcastChanges();
        return true;
    }

    /** Takes up to count matching items out of the pool copies; returns what was taken, one entry per item. */
    private static List<ItemStack> take(List<ItemStack> pool, EmiIngredient input, int count) {
        List<ItemStack> taken = new ArrayList<>();
        for (ItemStack stack : pool) {
            while (taken.size() < count && !stack.m_41619_() && input.matches(stack)) {
                taken.add(stack.m_41620_(1));
            }
        }
        return taken;
    }
}
