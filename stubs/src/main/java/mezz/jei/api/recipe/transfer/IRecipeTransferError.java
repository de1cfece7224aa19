// Stand-in for JEI's IRecipeTransferError (host code that cannot be had here).
package mezz.jei.api.recipe.transfer;

/** Why a recipe cannot be moved into a menu. */
public interface IRecipeTransferError {
    enum Type {
        /** The handler cannot work with this menu or recipe; the button is hidden. */
        INTERNAL,
        /** The player lacks something; the button is shown greyed with the reason. */
        USER_FACING
    }

    Type getType();
}
