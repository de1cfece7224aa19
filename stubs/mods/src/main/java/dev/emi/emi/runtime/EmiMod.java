// Stand-in for EMI's mod class (host code that cannot be had here).
package dev.emi.emi.runtime;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** EMI as a loaded mod: on the client it reloads (finds and runs the plugins) once the joined server's recipes arrived. */
@Mod("emi")
@Mod.EventBusSubscriber(modid = "emi", value = Dist.CLIENT)
public class EmiMod {
    @SubscribeEvent
    public static void reload(RecipesUpdatedEvent event) {
        EmiHost.reload();
    }
}
