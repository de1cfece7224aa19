// Stand-in for Minecraft's EntityRendererProvider (host code that cannot be had here).
package net.minecraft.client.renderer.entity;

public class EntityRendererProvider {
    public static class Context {
    }
}
