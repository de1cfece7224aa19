/*
 * Builds a player's status tint (radiation, burning and nuke charge) and sends it to clients at
 * three points: when sync is called after a change, when a player logs in, and when a viewer
 * starts tracking another player. All three paths share createPayload, so every packet carries the
 * same fields, read at send time.
 */
package com.welsavex.vskillmkill97.network;

import com.welsavex.vskillmkill97.entity.DeathRayBurn;
import com.welsavex.vskillmkill97.entity.NukeRadiation;
import com.welsavex.vskillmkill97.entity.PlayerNukeController;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class PlayerStatusTintSync {
    private PlayerStatusTintSync() {
    }

    public static void sync(LivingEntity living) {
        // Only players have a tint, and the f_46443_ check on m_9236_() makes the call return
        // early on that side, so only the other side sends.
        if (!(living instanceof Player player) || living.m_9236_().f_46443_) {
            return;
        }

        // Goes to the player and to everyone tracking them, so the player's own view and other
        // viewers' views update together.
        ModPayloads.sendToTrackingAndSelf(player, createPayload(player));
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // A joining client gets only its own state here; other players' tints reach it through
            // onStartTracking.
            ModPayloads.sendToPlayer(player, createPayload(player));
        }
    }

    public static void onStartTracking(PlayerEvent.StartTracking event) {
        Entity target = event.getTarget();
        if (!(event.getEntity() instanceof ServerPlayer viewer) || !(target instanceof Player player)) {
            return;
        }

        // The viewer, not the target, receives the target's state, so a player coming into view
        // shows its current tint.
        ModPayloads.sendToPlayer(viewer, createPayload(player));
    }

    private static PlayerStatusTintPayload createPayload(Player player) {
        return new PlayerStatusTintPayload(
                player.m_19879_(),
                NukeRadiation.isIrradiated(player),
                DeathRayBurn.isBurning(player),
                player instanceof ServerPlayer serverPlayer ? PlayerNukeController.getChargeProgress(serverPlayer) : 0.0F
        );
    }
}
