// Stand-in for EMI's EmiIngredient (host code that cannot be had here).
package dev.emi.emi.api.stack;

public class EmiIngredient {
}
