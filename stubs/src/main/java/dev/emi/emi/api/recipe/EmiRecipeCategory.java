// Stand-in for EMI's EmiRecipeCategory (host code that cannot be had here).
package dev.emi.emi.api.recipe;

public class EmiRecipeCategory {
}
