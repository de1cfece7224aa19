// Stand-in for JEI's IFocusGroup (host code that cannot be had here).
package mezz.jei.api.recipe;

/** What the player looked up (an item as input or output); empty when the recipe is just shown. */
public interface IFocusGroup {
    boolean isEmpty();
}
