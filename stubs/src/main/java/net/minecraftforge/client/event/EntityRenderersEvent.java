// Stand-in for Forge's EntityRenderersEvent (host code that cannot be had here).
package net.minecraftforge.client.event;

public class EntityRenderersEvent {
    public static class AddLayers {
    }
    public static class RegisterRenderers {
    }
}
