/*
 * Adds a cooldown bar under each hotbar or offhand slot holding the Sword of Spacetime while the
 * client-side Space Slash cooldown is running. The handler runs after the vanilla hotbar overlay
 * has drawn. It reads the remaining ticks from SpacetimeSwordCooldownClientState, and
 * drawAboveVanillaBar sizes each bar against the sword's full cooldown.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.item.SwordOfSpacetimeItem;
import com.welsavex.vskillmkill97.network.SpacetimeSwordCooldownClientState;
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

@Mod.EventBusSubscriber(
        modid = "vskillmkill97",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpacetimeSwordCooldownRenderer {
    private static final int SPACE_SLASH_BAR_COLOR = 0xFF71EFFF;
    private static final int BAR_BACKGROUND_COLOR = 0xFF000000;

    private SpacetimeSwordCooldownRenderer() {
    }

    @SubscribeEvent
    public static void renderSpaceSlashCooldown(RenderGuiOverlayEvent.Post event) {
        if (!VanillaGuiOverlay.HOTBAR.type().equals(event.getOverlay())) {
            return;
        }

        int remainingTicks = SpacetimeSwordCooldownClientState.getSpaceSlashRemainingTicks();
        if (remainingTicks <= 0) {
            return;
        }

        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        if (localPlayer == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int center = graphics.m_280182_() / 2;
        // The top of the item row is 16 pixels for the item plus 3 above the bottom of the screen.
        int itemY = graphics.m_280206_() - 16 - 3;
        graphics.m_280168_().m_85836_();
        // Moving 300 units toward the viewer puts the bars in front of the item icons already
        // drawn.
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
        // The finally block pops the pose even if drawing throws, so the GUI pose stack stays
        // balanced.
        try {
            for (int slot = 0; slot < 9; slot++) {
                // Slot 0 starts at center - 88, and each next slot is 20 pixels further right.
                drawAboveVanillaBar(
                        graphics,
                        center - 90 + slot * 20 + 2,
                        itemY,
                        localPlayer.m_150109_().f_35974_.get(slot),
                        remainingTicks);
            }

            // When that arm is LEFT the offhand slot sits at center - 117; otherwise it sits at
            // center + 101.
            int offhandX = localPlayer.m_5737_().m_20828_().name().equals("LEFT")
                    ? center - 91 - 26
                    : center + 91 + 10;
            drawAboveVanillaBar(graphics, offhandX, itemY, localPlayer.m_21206_(), remainingTicks);
        } finally {
            graphics.m_280168_().m_85849_();
        }
    }

    private static void drawAboveVanillaBar(GuiGraphics graphics, int itemX, int itemY, ItemStack stack,
            int remainingTicks) {
        if (!stack.m_150930_(ModItems.SWORD_OF_SPACETIME.get())) {
            return;
        }

        // The bar shrinks as the cooldown runs out, e.g. half the cooldown left gives 6.5, which
        // rounds to 7 pixels.
        int width = Math.round(13.0F * remainingTicks / SwordOfSpacetimeItem.SPACE_SLASH_COOLDOWN_TICKS);
        int barX = itemX + 2;
        // The black background is always 13 by 2 pixels. The coloured part covers only its top
        // row, and only when the rounded width is above zero.
        graphics.m_280509_(barX, itemY + 11, barX + 13, itemY + 13, BAR_BACKGROUND_COLOR);
        if (width > 0) {
            graphics.m_280509_(barX, itemY + 11, barX + width, itemY + 12, SPACE_SLASH_BAR_COLOR);
        }
    }
}
