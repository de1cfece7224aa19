/*
 * Declares the one client key binding for toggling Devium mode, under the mod's key category,
 * defaulting to V; the class only holds this constant.
 */
package com.welsavex.vskillmkill97.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public final class DeviumModeKeyMapping {

    public static final KeyMapping TOGGLE_MODE = new KeyMapping(
            "key.vskillmkill97.toggle_mode",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            "key.categories.vskillmkill97");

    private DeviumModeKeyMapping() {
    }
}
