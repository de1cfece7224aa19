/*
 * Subclass of SingulariumProtectorItem that keeps its chest slot and menu behaviour, overriding
 * only the client setup so that DeviumClientItemSupport.initialize receives the extensions
 * consumer.
 */
package com.welsavex.vskillmkill97.item;

import java.util.function.Consumer;

import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * The Singularium protector's stronger form, drawn by the Devium renderer.
 */
public final class ProtectorOfExistenceItem extends SingulariumProtectorItem {
    public ProtectorOfExistenceItem(Properties properties) {
        super(properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        DeviumClientItemSupport.initialize(consumer);
    }
}
