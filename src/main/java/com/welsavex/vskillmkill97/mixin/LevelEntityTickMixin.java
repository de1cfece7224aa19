/*
 * Skips the per-entity tick in Level for any entity that SpaceSlashTimeStop reports as frozen. It
 * injects at the start of the method that wraps each entity's tick and cancels it before the
 * consumer runs.
 */
package com.welsavex.vskillmkill97.mixin;

import com.welsavex.vskillmkill97.entity.SpaceSlashTimeStop;

import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Level.class)
public abstract class LevelEntityTickMixin {
    /**
     * Either listed signature can match the target. require = 1 makes mixin application fail when
     * no injection point is found, instead of leaving frozen entities ticking.
     */
    @Inject(method = {"guardEntityTick(Ljava/util/function/Consumer;Lnet/minecraft/world/entity/Entity;)V", "m_46653_(Ljava/util/function/Consumer;Lnet/minecraft/world/entity/Entity;)V"}, at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private <T extends Entity> void vskillmkill97$cancelFrozenEntityTick(Consumer<T> ticker, T entity, CallbackInfo callback) {
        if (SpaceSlashTimeStop.isEntityFrozen(entity)) {
            callback.cancel();
        }
    }
}
