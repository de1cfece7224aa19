/*
 * Registers three sound events in the vskillmkill97 namespace. Each is built by
 * SoundEvent.m_262824_ from a ResourceLocation whose path repeats its registry name, so the event
 * id and the sound location are the same.
 */
package com.welsavex.vskillmkill97.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    private static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.f_256840_, "vskillmkill97");

    public static final RegistryObject<SoundEvent> TIME_STOP = SOUND_EVENTS.register(
            "time_stop",
            () -> SoundEvent.m_262824_(new ResourceLocation("vskillmkill97", "time_stop"))
    );
    public static final RegistryObject<SoundEvent> LASER = SOUND_EVENTS.register(
            "laser",
            () -> SoundEvent.m_262824_(new ResourceLocation("vskillmkill97", "laser"))
    );
    public static final RegistryObject<SoundEvent> DEATHRAY_CHARGE = SOUND_EVENTS.register(
            "deathray_charge",
            () -> SoundEvent.m_262824_(new ResourceLocation("vskillmkill97", "deathray_charge"))
    );

    private ModSounds() {
    }

    /**
     * Attaches SOUND_EVENTS to the mod bus; until the registry event fires, TIME_STOP, LASER and
     * DEATHRAY_CHARGE have no value for get() to return.
     */
    public static void register(IEventBus modEventBus) {
        SOUND_EVENTS.register(modEventBus);
    }
}
