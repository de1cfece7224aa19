/*
 * Draws up to two thin cooldown bars over each hotbar slot, and the offhand slot, that holds the
 * BUTTON_OF_ANNIHILATION item, right after the vanilla hotbar overlay is drawn. Remaining ticks
 * come from ButtonOfAnnihilationCooldownClientState and are scaled against the item's two cooldown
 * constants.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.item.ButtonOfAnnihilationItem;
import com.welsavex.vskillmkill97.network.ButtonOfAnnihilationCooldownClientState;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vskillmkill97", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ButtonOfAnnihilationCooldownRenderer {
    private static final int NUKE_BAR_COLOR = 0xFFB45CFF;
    private static final int CLUSTER_BAR_COLOR = 0xFF3A9DFF;
    private static final int BAR_BACKGROUND_COLOR = 0xFF000000;

    private ButtonOfAnnihilationCooldownRenderer() {
    }

    @SubscribeEvent
    public static void renderCooldowns(RenderGuiOverlayEvent.Post event) {
        // Runs only after the hotbar overlay, and stops early when neither cooldown is running or
        // there is no local player.
        if (!VanillaGuiOverlay.HOTBAR.type().equals(event.getOverlay())) {
            return;
        }

        int nukeRemaining = ButtonOfAnnihilationCooldownClientState.getNukeRemainingTicks();
        int clusterRemaining = ButtonOfAnnihilationCooldownClientState.getClusterRemainingTicks();
        if (nukeRemaining <= 0 && clusterRemaining <= 0) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int center = graphics.m_280182_() / 2;
        // itemY is the screen height minus 19, for example 221 on a screen 240 pixels tall.
        int itemY = graphics.m_280206_() - 16 - 3;
        graphics.m_280168_().m_85836_();
        // The z offset of 300 lifts the bars above anything drawn at lower depth, and the finally
        // block pops it even if drawing throws.
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
        try {
            // Slots are 20 pixels apart starting at center - 90, so slot 8 is at center + 70.
            for (int slot = 0; slot < 9; slot++) {
                drawBars(graphics, center - 90 + slot * 20, itemY, player.m_150109_().f_35974_.get(slot), nukeRemaining, clusterRemaining);
            }

            // The offhand bars go at center - 117 when the name is LEFT and at center + 101
            // otherwise.
            int offhandX = player.m_5737_().m_20828_().name().equals("LEFT") ? center - 91 - 26 : center + 91 + 10;
            drawBars(graphics, offhandX, itemY, player.m_21206_(), nukeRemaining, clusterRemaining);
        } finally {
            graphics.m_280168_().m_85849_();
        }
    }

    private static void drawBars(GuiGraphics graphics, int itemX, int itemY, ItemStack stack, int nukeRemaining, int clusterRemaining) {
        if (!stack.m_150930_(ModItems.BUTTON_OF_ANNIHILATION.get())) {
            return;
        }

        // Each bar is 13 pixels wide and starts 2 pixels in from the slot. It has a 2-pixel black
        // background with a 1-pixel coloured fill on its top row.
        int barX = itemX + 2;
        if (nukeRemaining > 0) {
            // Width shrinks with remaining time: half the nuke cooldown gives round(6.5) = 7
            // pixels.
            int width = Math.round(13.0F * nukeRemaining / ButtonOfAnnihilationItem.NUKE_COOLDOWN_TICKS);
            graphics.m_280509_(barX, itemY + 13, barX + 13, itemY + 15, BAR_BACKGROUND_COLOR);
            if (width > 0) {
                graphics.m_280509_(barX, itemY + 13, barX + width, itemY + 14, NUKE_BAR_COLOR);
            }
        }

        // The cluster bar sits two pixels above the nuke bar, so both show at once when both
        // cooldowns are running.
        if (clusterRemaining > 0) {
            int width = Math.round(13.0F * clusterRemaining / ButtonOfAnnihilationItem.CLUSTER_COOLDOWN_TICKS);
            graphics.m_280509_(barX, itemY + 11, barX + 13, itemY + 13, BAR_BACKGROUND_COLOR);
            if (width > 0) {
                graphics.m_280509_(barX, itemY + 11, barX + width, itemY + 12, CLUSTER_BAR_COLOR);
            }
        }
    }
}
