// Stand-in for EMI's StandardRecipeHandler (host code that cannot be had here).
package dev.emi.emi.api.recipe.handler;

public interface StandardRecipeHandler<T> {
}
