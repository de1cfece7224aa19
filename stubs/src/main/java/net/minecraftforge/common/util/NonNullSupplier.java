// Stand-in for Forge's NonNullSupplier (host code that cannot be had here).
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
