// Stand-in for Forge's ModContainer (host code that cannot be had here).
package net.minecraftforge.fml;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

/** One loaded mod: its id, its own event bus (the "mod bus"), its instance and its configs. */
public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final Map<ModConfig.Type, ModConfig> configs = new EnumMap<>(ModConfig.Type.class);
    private Object modInstance;

    public ModContainer(String modId) {
        this.modId = modId;
        this.eventBus = new EventBus(modId);
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public Object getMod() {
        return modInstance;
    }

    public void setMod(Object modInstance) {
        this.modInstance = modInstance;
    }

    public void addConfig(ModConfig config) {
        configs.put(config.getType(), config);
    }

    public Map<ModConfig.Type, ModConfig> getConfigs() {
        return Collections.unmodifiableMap(configs);
    }
}
