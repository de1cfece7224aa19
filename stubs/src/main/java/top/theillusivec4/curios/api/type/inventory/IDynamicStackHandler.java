// Stand-in for Curios's IDynamicStackHandler (host code that cannot be had here).
package top.theillusivec4.curios.api.type.inventory;

import net.minecraftforge.items.IItemHandlerModifiable;

/** The stacks of one curio slot type; its size can grow or shrink. */
public interface IDynamicStackHandler extends IItemHandlerModifiable {
    void grow(int amount);

    void shrink(int amount);
}
