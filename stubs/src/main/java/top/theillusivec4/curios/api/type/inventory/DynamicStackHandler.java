// Stand-in for Curios's DynamicStackHandler (host code that cannot be had here).
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public class DynamicStackHandler extends ItemStackHandler implements IDynamicStackHandler {
    public DynamicStackHandler(int size) {
        super(size);
    }

    @Override
    public void grow(int amount) {
        resize(getSlots() + amount);
    }

    @Override
    public void shrink(int amount) {
        resize(Math.max(0, getSlots() - amount));
    }

    /**
     * Curios' class resizes its preview stacks as well; this stub keeps no preview list.
     */
    private void resize(int size) {
        NonNullList<ItemStack> resized = NonNullList.m_122780_(size, ItemStack.f_41583_);
        for (int i = 0; i < Math.min(size, stacks.size()); i++) {
            resized.set(i, stacks.get(i));
        }
        stacks = resized;
    }
}
