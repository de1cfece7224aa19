// Stand-in for JEI's IRecipeSlotsView (host code that cannot be had here).
package mezz.jei.api.gui.ingredient;

public class IRecipeSlotsView {
}
