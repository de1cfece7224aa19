// Stand-in for EMI's EmiRecipe (host code that cannot be had here).
package dev.emi.emi.api.recipe;

public interface EmiRecipe {
}
