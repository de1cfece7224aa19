// Stand-in for JEI's IDrawable (host code that cannot be had here).
package mezz.jei.api.gui.drawable;

public class IDrawable {
}
