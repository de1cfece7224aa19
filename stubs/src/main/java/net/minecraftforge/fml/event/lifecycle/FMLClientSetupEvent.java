// Stand-in for Forge's FMLClientSetupEvent (host code that cannot be had here).
package net.minecraftforge.fml.event.lifecycle;

/** Posted on each mod bus once, on the client, after registries are filled. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
