// Stand-in for Forge's ServerLifecycleHooks (host code that cannot be had here).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/** Holds the server that is running now (null when none); the server sets it on start and clears it on stop. */
public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
