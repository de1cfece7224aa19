// Stand-in for Forge's FMLCommonSetupEvent (host code that cannot be had here).
package net.minecraftforge.fml.event.lifecycle;

/** Posted on each mod bus once, on both sides, after registries are filled. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
