// Stand-in for JEI's JeiPlugin (host code that cannot be had here).
package mezz.jei.api;

public class JeiPlugin {
}
