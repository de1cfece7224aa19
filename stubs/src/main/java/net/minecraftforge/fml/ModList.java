// Stand-in for Forge's ModList (host code that cannot be had here).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** The mods the loader has loaded, in load order. */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public synchronized boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public synchronized Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public synchronized List<ModContainer> getMods() {
        return Collections.unmodifiableList(new ArrayList<>(mods.values()));
    }

    /** Called by the loader for every mod it loads. */
    public synchronized void addMod(ModContainer container) {
        if (mods.putIfAbsent(container.getModId(), container) != null) {
            throw new IllegalStateException("Duplicate mod id " + container.getModId());
        }
    }

    /** Called by the loader when it starts over (a fresh load in the same process). */
    public synchronized void clear() {
        mods.clear();
    }
}
