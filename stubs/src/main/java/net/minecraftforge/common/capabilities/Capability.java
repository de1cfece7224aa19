// Stand-in for Forge's Capability (host code that cannot be had here).
package net.minecraftforge.common.capabilities;

/** A named key for one kind of service (e.g. an item handler) an object may offer; compared by identity. */
public final class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
