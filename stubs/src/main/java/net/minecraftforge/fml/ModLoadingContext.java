// Stand-in for Forge's ModLoadingContext (host code that cannot be had here).
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** Knows which mod is being loaded right now, so a mod's constructor can reach its own container. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private volatile ModContainer activeContainer;

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public ModContainer getActiveContainer() {
        ModContainer container = activeContainer;
        if (container == null) {
            throw new IllegalStateException("No mod is being loaded right now");
        }
        return container;
    }

    public void setActiveContainer(ModContainer container) {
        this.activeContainer = container;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ModContainer container = getActiveContainer();
        container.addConfig(new ModConfig(type, spec, container, fileName));
    }
}
