// Stand-in for JEI's IRecipeCatalystRegistration (host code that cannot be had here).
package mezz.jei.api.registration;

public class IRecipeCatalystRegistration {
}
