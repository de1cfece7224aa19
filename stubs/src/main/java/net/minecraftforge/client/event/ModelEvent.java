// Stand-in for Forge's ModelEvent (host code that cannot be had here).
package net.minecraftforge.client.event;

public class ModelEvent {
    public static class ModifyBakingResult {
    }
}
