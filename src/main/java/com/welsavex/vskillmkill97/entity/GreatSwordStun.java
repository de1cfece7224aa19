/*
 * Tracks a timed stun for server players in their persistent data, storing an expiry level time
 * and the dimension id where it began. The static handlers cancel attacks, interactions, item use
 * and hand swaps while isStunned holds, and the per-tick handler keeps reapplying the stun
 * effects. isStunned also clears expired or out-of-dimension tags as it reads them. The client
 * side keeps a volatile flag set through setClientStunned. The server pushes changes with a
 * payload, sending only when the value differs from the last one recorded for that player's UUID.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.network.GreatSwordStunPayload;
import com.welsavex.vskillmkill97.network.ModPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingSwapItemsEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public final class GreatSwordStun {

    private static final String STUN_EXPIRES_AT_TAG = "Vskillmkill97GreatSwordStunExpiresAt";
    private static final String STUN_DIMENSION_TAG = "Vskillmkill97GreatSwordStunDimension";
    /**
     * Last value sent to each player, keyed by UUID; a missing entry forces the next sync to send.
     */
    private static final Map<UUID, Boolean> LAST_CLIENT_STUN_STATE = new HashMap<>();
    /**
     * volatile so a value written by setClientStunned is visible to any thread calling
     * isClientStunned.
     */
    private static volatile boolean clientStunned;

    private GreatSwordStun() {
    }

    public static void stun(ServerPlayer player, int durationTicks) {
        // Duration is clamped to at least one tick; e.g. level time 1000 and 60 ticks store expiry
        // 1060, and isStunned turns false from time 1060.
        int duration = Math.max(1, durationTicks);
        long expiresAt = player.m_9236_().m_46467_() + duration;
        CompoundTag data = player.getPersistentData();
        data.m_128356_(STUN_EXPIRES_AT_TAG, expiresAt);
        data.m_128359_(STUN_DIMENSION_TAG, player.m_9236_().m_46472_().m_135782_().toString());
        syncClientStunState(player, true);
        player.m_5810_();
        player.m_6862_(false);
        // Horizontal motion is zeroed while the vertical component is kept.
        player.m_20334_(0.0D, player.m_20184_().f_82480_, 0.0D);
    }

    public static void onEntityTickPre(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Runs on every living tick; the unstunned path sends nothing when the client already
        // holds false.
        if (!isStunned(player)) {
            syncClientStunState(player, false);
            return;
        }
        syncClientStunState(player, true);

        player.m_5810_();
        player.m_6862_(false);
        player.m_6858_(false);
    }

    public static void onAttackEntity(AttackEntityEvent event) {
        if (isStunned(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        cancelInteraction(event);
    }

    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        cancelInteraction(event);
    }

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        cancelInteraction(event);
    }

    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        cancelInteraction(event);
    }

    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        cancelInteraction(event);
    }

    public static void onUseItem(LivingEntityUseItemEvent event) {
        if (event.getEntity() instanceof Player player && isStunned(player) && event.isCancelable()) {
            event.setCanceled(true);
        }
    }

    public static void onSwapHands(LivingSwapItemsEvent.Hands event) {
        if (event.getEntity() instanceof Player player && isStunned(player)) {
            event.setCanceled(true);
        }
    }

    private static void cancelInteraction(PlayerInteractEvent event) {
        if (!isStunned(event.getEntity())) {
            return;
        }

        // The four subtypes that carry a cancellation result get FAIL; LeftClickBlock is only
        // cancelled.
        if (event instanceof PlayerInteractEvent.EntityInteractSpecific entityInteractSpecific) {
            entityInteractSpecific.setCancellationResult(InteractionResult.FAIL);
        } else if (event instanceof PlayerInteractEvent.EntityInteract entityInteract) {
            entityInteract.setCancellationResult(InteractionResult.FAIL);
        } else if (event instanceof PlayerInteractEvent.RightClickBlock rightClickBlock) {
            rightClickBlock.setCancellationResult(InteractionResult.FAIL);
        } else if (event instanceof PlayerInteractEvent.RightClickItem rightClickItem) {
            rightClickItem.setCancellationResult(InteractionResult.FAIL);
        }

        if (event.isCancelable()) {
            event.setCanceled(true);
        }
    }

    public static boolean isClientStunned() {
        return clientStunned;
    }

    /**
     * Only ServerPlayer instances are checked, so for any other Player the handlers never cancel.
     */
    private static boolean isStunned(Player player) {
        return player instanceof ServerPlayer serverPlayer && isStunned(serverPlayer);
    }

    public static boolean isStunned(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Any of three cases ends the stun and removes both tags: no expiry tag, a dimension other
        // than the stored one, or level time at or past the expiry.
        if (!data.m_128441_(STUN_EXPIRES_AT_TAG)
                || !player.m_9236_().m_46472_().m_135782_().toString().equals(data.m_128461_(STUN_DIMENSION_TAG))
                || player.m_9236_().m_46467_() >= data.m_128454_(STUN_EXPIRES_AT_TAG)) {
            data.m_128473_(STUN_EXPIRES_AT_TAG);
            data.m_128473_(STUN_DIMENSION_TAG);
            return false;
        }
        return true;
    }

    public static void setClientStunned(boolean stunned) {
        clientStunned = stunned;
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Dropping the cached value makes the following sync always send, so a reconnecting
            // client gets the current state.
            LAST_CLIENT_STUN_STATE.remove(player.m_20148_());
            syncClientStunState(player, isStunned(player));
        }
    }

    // Sends the stun state only when it differs from what the client was last told.
    private static void syncClientStunState(ServerPlayer player, boolean stunned) {
        // put returns the previous value, which is null when nothing was sent yet; the Boolean is
        // unboxed for the comparison.
        Boolean lastState = LAST_CLIENT_STUN_STATE.put(player.m_20148_(), stunned);
        if (lastState == null || lastState != stunned) {
            ModPayloads.sendToPlayer(player, new GreatSwordStunPayload(stunned));
        }
    }
}
