// Stand-in for Forge's CapabilityProvider (host code that cannot be had here).
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Base for host objects that offer capabilities (block entities, entities, stacks). It offers
 * none itself; subclasses override getCapability and invalidate what they handed out in
 * invalidateCaps, which the host calls when the object is removed.
 */
public abstract class CapabilityProvider<B extends ICapabilityProvider> implements ICapabilityProvider {
    private boolean valid = true;

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }

    protected boolean areCapsValid() {
        return valid;
    }
}
