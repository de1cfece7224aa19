// Stand-in for Forge's NonNullConsumer (host code that cannot be had here).
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullConsumer<T> {
    void accept(T value);
}
