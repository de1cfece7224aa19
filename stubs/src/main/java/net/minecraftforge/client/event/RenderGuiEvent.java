// Stand-in for Forge's RenderGuiEvent (host code that cannot be had here).
package net.minecraftforge.client.event;

public class RenderGuiEvent {
    public static class Post {
    }
}
