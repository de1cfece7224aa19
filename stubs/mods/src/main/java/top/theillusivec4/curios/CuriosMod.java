// Stand-in for Curios' mod class (host code that cannot be had here).
package top.theillusivec4.curios;

import java.io.IOException;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.client.CuriosLayer;
import top.theillusivec4.curios.common.CuriosNetwork;

/**
 * Curios as a loaded mod: its channel, the slot types and the entities' slots read from the server's data
 * packs, and on the client its layer on the player renderers.
 */
@Mod(CuriosApi.MODID)
@Mod.EventBusSubscriber(modid = CuriosApi.MODID)
public class CuriosMod {
    public CuriosMod() {
        CuriosNetwork.register();
    }

    @SubscribeEvent
    public static void readData(ServerStartingEvent event) throws IOException {
        CuriosApi.readData(event.getServer().dataPackRoots());
    }

    @Mod.EventBusSubscriber(modid = CuriosApi.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientEvents {
        @SubscribeEvent
        public static void addLayers(EntityRenderersEvent.AddLayers event) {
            for (String skin : event.getSkins()) {
                PlayerRenderer renderer = event.getSkin(skin);
                renderer.m_115326_(new CuriosLayer<>(renderer));
            }
        }
    }
}
