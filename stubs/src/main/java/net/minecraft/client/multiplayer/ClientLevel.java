// Stand-in for Minecraft's ClientLevel (host code that cannot be had here).
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final RecipeManager recipeManager;

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess, RecipeManager recipeManager) {
        super(dimension, registryAccess, true, -64, 384);
        this.recipeManager = recipeManager;
    }

    @Override
    public RecipeManager m_7465_() {
        return recipeManager;
    }
}
