// Stand-in for JEI's IRecipeTransferRegistration (host code that cannot be had here).
package mezz.jei.api.registration;

public class IRecipeTransferRegistration {
}
