// Stand-in for JEI's IGuiHelper (host code that cannot be had here).
package mezz.jei.api.helpers;

public class IGuiHelper {
}
