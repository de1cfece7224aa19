// Stand-in for Minecraft's CommandSource (host code that cannot be had here).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where command feedback goes (a player, the console, or nowhere). */
@FunctionalInterface
public interface CommandSource {
    CommandSource NULL = message -> {
    };

    void m_213846_(Component message);

    default boolean acceptsSuccess() {
        return true;
    }

    default boolean acceptsFailure() {
        return true;
    }

    default boolean shouldInformAdmins() {
        return true;
    }
}
