// Stand-in for JEI's IFocusGroup (host code that cannot be had here).
package mezz.jei.api.recipe;

public class IFocusGroup {
}
