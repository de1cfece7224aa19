// Stand-in for EMI's EmiStack (host code that cannot be had here).
package dev.emi.emi.api.stack;

public class EmiStack {
}
