package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.network.PlayerStatusTintSync;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

// Death Ray burn status: keeps damaging targets for 10 seconds by default and blocks their item use.
public final class DeathRayBurn {
    /**
     * 20 ticks per second times 10 seconds gives 200 ticks.
     */
    public static final int DURATION_TICKS = 20 * 10;
    /**
     * With the default duration, hits fall at +5, +10 … +195, which makes 39 hits. At +200 the
     * burn is cleared before any damage.
     */
    public static final int DAMAGE_INTERVAL_TICKS = 5;
    public static final float MIN_DAMAGE = 1000.0F;
    public static final float MAX_DAMAGE = 2000.0F;

    private static final String EXPIRES_AT_TAG = "Vskillmkill97DeathRayBurnExpiresAt";
    private static final String NEXT_DAMAGE_AT_TAG = "Vskillmkill97DeathRayBurnNextDamageAt";

    private DeathRayBurn() {
    }

    // Restart the Death Ray burn with the default duration.
    public static void ignite(LivingEntity entity) {
        ignite(entity, DURATION_TICKS);
    }

    // Apply the Death Ray burn with a custom total duration.
    public static void ignite(LivingEntity entity, int durationTicks) {
        // Client-side and removed entities are ignored, so burn state exists only on the server.
        if (entity.m_9236_().f_46443_ || entity.m_213877_()) {
            return;
        }

        long gameTime = entity.m_9236_().m_46467_();
        CompoundTag data = entity.getPersistentData();
        // Re-igniting overwrites the expiry, which can also shorten it. Durations below 1 become
        // 1.
        data.m_128356_(EXPIRES_AT_TAG, gameTime + Math.max(1, durationTicks));
        // An existing damage schedule is kept, so repeated ignites never push back the next hit.
        if (!data.m_128441_(NEXT_DAMAGE_AT_TAG)) {
            data.m_128356_(NEXT_DAMAGE_AT_TAG, gameTime + DAMAGE_INTERVAL_TICKS);
        }

        entity.m_5810_();
        PlayerStatusTintSync.sync(entity);
    }

    // Damage burning entities every five ticks and keep them from using items.
    public static void onEntityTickPre(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) {
            return;
        }

        CompoundTag data = entity.getPersistentData();
        if (!data.m_128441_(EXPIRES_AT_TAG)) {
            return;
        }

        long gameTime = entity.m_9236_().m_46467_();
        // Expiry is exclusive: when game time equals the stored value, the burn clears before
        // damaging.
        if (gameTime >= data.m_128454_(EXPIRES_AT_TAG)) {
            clearBurn(data);
            PlayerStatusTintSync.sync(entity);
            return;
        }

        entity.m_5810_();
        if (gameTime >= data.m_128454_(NEXT_DAMAGE_AT_TAG)) {
            // The random factor scales between the bounds; for example, 0.25 gives 1000 + 0.25 *
            // 1000 = 1250.
            float damage = MIN_DAMAGE + entity.m_217043_().m_188501_() * (MAX_DAMAGE - MIN_DAMAGE);
            entity.m_6469_(ModDamageTypes.source(entity, ModDamageTypes.SKILL), damage);
            // The next hit is scheduled from the current time, so a late tick causes no catch-up
            // hits.
            data.m_128356_(NEXT_DAMAGE_AT_TAG, gameTime + DAMAGE_INTERVAL_TICKS);
        }

    }

    // Block direct entity item interaction while burned.
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        cancelItemUse(event);
    }

    // Block normal entity right-click item use while burned.
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        cancelItemUse(event);
    }

    // Block block right-click item use while burned.
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        cancelItemUse(event);
    }

    // Block item right-click use while burned.
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        cancelItemUse(event);
    }

    // Cancel held item use while burned.
    public static void onUseItem(LivingEntityUseItemEvent event) {
        if (isBurning(event.getEntity()) && event.isCancelable()) {
            event.setCanceled(true);
        }
    }

    // Mark the interaction as failed and cancel it for burned players.
    private static void cancelItemUse(PlayerInteractEvent event) {
        if (!isBurning(event.getEntity())) {
            return;
        }

        // The FAIL result is set per subtype because only these subtypes carry a cancellation
        // result.
        if (event instanceof PlayerInteractEvent.EntityInteractSpecific specific) {
            specific.setCancellationResult(net.minecraft.world.InteractionResult.FAIL);
        } else if (event instanceof PlayerInteractEvent.EntityInteract entity) {
            entity.setCancellationResult(net.minecraft.world.InteractionResult.FAIL);
        } else if (event instanceof PlayerInteractEvent.RightClickBlock block) {
            block.setCancellationResult(net.minecraft.world.InteractionResult.FAIL);
        } else if (event instanceof PlayerInteractEvent.RightClickItem item) {
            item.setCancellationResult(net.minecraft.world.InteractionResult.FAIL);
        }
        if (event.isCancelable()) {
            event.setCanceled(true);
        }
    }

    // Whether the Death Ray burn is active on the server; clears expired data.
    public static boolean isBurning(LivingEntity entity) {
        // Always false on the client, so item blocking is decided only on the server.
        if (entity.m_9236_().f_46443_) {
            return false;
        }

        CompoundTag data = entity.getPersistentData();
        if (!data.m_128441_(EXPIRES_AT_TAG)) {
            return false;
        }

        // Uses the same exclusive boundary as the tick handler and removes expired data as a side
        // effect.
        if (entity.m_9236_().m_46467_() >= data.m_128454_(EXPIRES_AT_TAG)) {
            clearBurn(data);
            return false;
        }
        return true;
    }

    // Remove expired Death Ray burn data.
    private static void clearBurn(CompoundTag data) {
        data.m_128473_(EXPIRES_AT_TAG);
        data.m_128473_(NEXT_DAMAGE_AT_TAG);
    }
}
