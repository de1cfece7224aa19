// Stand-in for JEI's IRecipeLayoutBuilder (host code that cannot be had here).
package mezz.jei.api.gui.builder;

public class IRecipeLayoutBuilder {
}
