// Stand-in for Forge's NamedGuiOverlay (host code that cannot be had here).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id) {
}
