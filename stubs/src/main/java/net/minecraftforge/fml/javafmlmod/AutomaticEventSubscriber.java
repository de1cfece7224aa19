// Stand-in for Forge's AutomaticEventSubscriber (host code that cannot be had here).
package net.minecraftforge.fml.javafmlmod;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the classes annotated with @Mod.EventBusSubscriber: each one whose mod id is this
 * mod's (or empty) and whose sides include the running one goes on the game bus or the mod bus.
 */
public final class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {
    }

    public static void inject(ModContainer container, List<Class<?>> candidates, Dist dist) {
        for (Class<?> type : candidates) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null) {
                continue;
            }
            String modId = subscriber.modid().isEmpty() ? container.getModId() : subscriber.modid();
            if (!modId.equals(container.getModId()) || !Arrays.asList(subscriber.value()).contains(dist)) {
                continue;
            }
            IEventBus bus = subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? container.getEventBus() : MinecraftForge.EVENT_BUS;
            bus.register(type);
        }
    }
}
