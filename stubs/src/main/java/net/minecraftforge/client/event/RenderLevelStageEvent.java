// Stand-in for Forge's RenderLevelStageEvent (host code that cannot be had here).
package net.minecraftforge.client.event;

public class RenderLevelStageEvent {
    public static class Stage {
    }
}
