// Stand-in for JEI's IDrawable (host code that cannot be had here).
package mezz.jei.api.gui.drawable;

/** Something JEI draws; here only its size is kept (drawing is recorded, not done). */
public interface IDrawable {
    int getWidth();

    int getHeight();
}
