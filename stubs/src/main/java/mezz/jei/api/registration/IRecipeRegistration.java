// Stand-in for JEI's IRecipeRegistration (host code that cannot be had here).
package mezz.jei.api.registration;

public class IRecipeRegistration {
}
