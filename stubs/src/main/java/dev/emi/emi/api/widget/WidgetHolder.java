// Stand-in for EMI's WidgetHolder (host code that cannot be had here).
package dev.emi.emi.api.widget;

import dev.emi.emi.api.stack.EmiIngredient;

/** Takes a recipe's widgets as it lays itself out. */
public interface WidgetHolder {
    SlotWidget addSlot(EmiIngredient stack, int x, int y);
}
