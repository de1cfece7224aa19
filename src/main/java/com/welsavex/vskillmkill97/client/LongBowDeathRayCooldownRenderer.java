/*
 * Draws a thin bar under each Long Bow of the Inevitable in the hotbar and in the offhand, after
 * Forge has finished the vanilla hotbar overlay. render reads the remaining cooldown from
 * LongBowDeathRayCooldownClientState and the charge from getCrouchChargeTicks, then calls drawBar
 * for the nine hotbar slots and the offhand stack. For each stack, drawBar chooses between charge
 * and cooldown and sizes the bar from that value.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.network.LongBowDeathRayCooldownClientState;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vskillmkill97", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LongBowDeathRayCooldownRenderer {
    private static final int BAR_BACKGROUND_COLOR = 0xFF000000;
    private static final int BAR_COLOR = 0xFFB54CFF;

    private LongBowDeathRayCooldownRenderer() {
    }

    @SubscribeEvent
    public static void render(RenderGuiOverlayEvent.Post event) {
        // Runs only after the vanilla hotbar overlay, so the bars are drawn after it.
        if (!VanillaGuiOverlay.HOTBAR.type().equals(event.getOverlay())) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        int remainingTicks = LongBowDeathRayCooldownClientState.getRemainingTicks();
        int chargeTicks = getCrouchChargeTicks(player);
        if (remainingTicks <= 0 && chargeTicks <= 0) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int centerX = graphics.m_280182_() / 2;
        // itemY is 19 pixels above the bottom of the GUI. Slot x starts at centerX - 88 for slot 0
        // and steps by 20 per slot up to centerX + 72 for slot 8.
        int itemY = graphics.m_280206_() - 16 - 3;

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
        // The finally block keeps the m_85849_ call paired with the m_85836_ call above, even if
        // drawing throws.
        try {
            for (int slot = 0; slot < 9; slot++) {
                drawBar(graphics, centerX - 90 + slot * 20 + 2, itemY, player.m_150109_().f_35974_.get(slot), player, remainingTicks, chargeTicks);
            }

            // The offhand slot sits on the side opposite the main arm
            int offhandX = player.m_5737_().m_20828_().name().equals("LEFT") ? centerX - 91 - 26 : centerX + 91 + 10;
            // For a LEFT main arm the offhand bar goes to centerX - 117; otherwise it goes to
            // centerX + 101.
            drawBar(graphics, offhandX, itemY, player.m_21206_(), player, remainingTicks, chargeTicks);
        } finally {
            graphics.m_280168_().m_85849_();
        }
    }

    private static void drawBar(GuiGraphics graphics, int itemX, int itemY, ItemStack stack, Player player, int remainingTicks, int chargeTicks) {
        if (!stack.m_150930_(ModItems.LONG_BOW_OF_THE_INEVITABLE.get())) {
            return;
        }

        // Charge wins only for the exact stack instance returned by m_21211_, compared by
        // reference, so other bows in the hotbar keep showing cooldown.
        boolean chargingThisStack = chargeTicks > 0 && stack == player.m_21211_();
        if (remainingTicks <= 0 && !chargingThisStack) {
            return;
        }

        // Charge fills the 13 pixels over 100 ticks and cooldown fills them over 1200 ticks. For
        // example, 600 remaining ticks give Math.round(6.5) = 7 pixels, while 40 ticks give 0, so
        // only the background strip is drawn.
        int width = chargingThisStack
                ? Math.round(13.0F * chargeTicks / 100.0F)
                : Math.round(13.0F * remainingTicks / 1200.0F);
        int barX = itemX + 2;
        graphics.m_280509_(barX, itemY + 13, barX + 13, itemY + 15, BAR_BACKGROUND_COLOR);
        if (width > 0) {
            graphics.m_280509_(barX, itemY + 13, barX + width, itemY + 14, BAR_COLOR);
        }
    }

    private static int getCrouchChargeTicks(Player player) {
        ItemStack activeStack = player.m_21211_();
        if (!player.m_6117_() || !player.m_6144_() || !activeStack.m_150930_(ModItems.LONG_BOW_OF_THE_INEVITABLE.get())) {
            return 0;
        }

        // Charge is m_41779_ minus m_21212_, clamped to 0..100 to match drawBar's 100-tick scale.
        int chargeTicks = activeStack.m_41779_() - player.m_21212_();
        return Mth.m_14045_(chargeTicks, 0, 100);
    }
}
