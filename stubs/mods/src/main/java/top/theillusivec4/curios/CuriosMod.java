// Stand-in for Curios' mod class (host code that cannot be had here).
package top.theillusivec4.curios;

import java.io.IOException;

import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import top.theillusivec4.curios.api.CuriosApi;

/** Curios as a loaded mod: the slot types and the entities' slots are read from the server's data packs. */
@Mod(CuriosApi.MODID)
@Mod.EventBusSubscriber(modid = CuriosApi.MODID)
public class CuriosMod {
    @SubscribeEvent
    public static void readData(ServerStartingEvent event) throws IOException {
        CuriosApi.readData(event.getServer().dataPackRoots());
    }
}
