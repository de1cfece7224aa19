// Stand-in for EMI's EmiEntrypoint (host code that cannot be had here).
package dev.emi.emi.api;

public class EmiEntrypoint {
}
