// Stand-in for EMI's EmiPlugin (host code that cannot be had here).
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
