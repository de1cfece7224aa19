// Stand-in for JEI's mod class (host code that cannot be had here).
package mezz.jei.library;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** JEI as a loaded mod: on the client it starts (finds and runs the plugins) once the joined server's recipes arrived. */
@Mod("jei")
@Mod.EventBusSubscriber(modid = "jei", value = Dist.CLIENT)
public class JeiMod {
    @SubscribeEvent
    public static void start(RecipesUpdatedEvent event) {
        JeiHost.start();
    }
}
