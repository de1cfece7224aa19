// Stand-in for JEI's IRecipeCategoryRegistration (host code that cannot be had here).
package mezz.jei.api.registration;

public class IRecipeCategoryRegistration {
}
