/*
 * Stops startup with an IllegalStateException whenever Forge's ModList reports the mod whose id is
 * MINCHANKRAFT_MOD_ID as loaded. The class only holds static members and cannot be instantiated.
 */
package com.welsavex.vskillmkill97.compat;

import net.minecraftforge.fml.ModList;

public final class ModCompatibilityGuard {
    public static final String MINCHANKRAFT_MOD_ID = "minchancraft";

    private ModCompatibilityGuard() {
    }

    public static void rejectIncompatibleMods() {
        if (ModList.get().isLoaded(MINCHANKRAFT_MOD_ID)) {
            throw new IllegalStateException(
                    "VS welsavex cannot load with incompatible mod '" + MINCHANKRAFT_MOD_ID + "'. "
                            + "Remove one of the two mods before starting Minecraft."
            );
        }
    }
}
