// Stand-in for EMI's EmiCraftContext (host code that cannot be had here).
package dev.emi.emi.api.recipe.handler;

public class EmiCraftContext<T> {
}
