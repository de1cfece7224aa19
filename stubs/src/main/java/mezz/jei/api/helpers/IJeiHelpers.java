// Stand-in for JEI's IJeiHelpers (host code that cannot be had here).
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
