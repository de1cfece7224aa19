// Stand-in for EMI's EmiRegistry (host code that cannot be had here).
package dev.emi.emi.api;

public class EmiRegistry {
}
