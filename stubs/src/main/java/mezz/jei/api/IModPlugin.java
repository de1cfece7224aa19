// Stand-in for JEI's IModPlugin (host code that cannot be had here).
package mezz.jei.api;

public interface IModPlugin {
}
