/*
 * Adds a protector shield bar and an extra-life ring to the HUD right after the vanilla health
 * overlay draws, whenever the client-side shield state reports itself active. All values are read
 * from SingulariumProtectorShieldClientState every frame: the bar shows current over maximum
 * shield, and the ring fills clockwise from the top as the life cooldown runs down, with ready
 * over total lives printed near its centre.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.network.SingulariumProtectorShieldClientState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vskillmkill97", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SingulariumProtectorShieldHud {

    private static final int BAR_WIDTH = 96;
    private static final int BAR_HEIGHT = 8;
    private static final int EXTRA_LIFE_RING_OUTER_RADIUS = 10;
    private static final int EXTRA_LIFE_RING_INNER_RADIUS = 7;

    private SingulariumProtectorShieldHud() {
    }

    @SubscribeEvent
    public static void render(RenderGuiOverlayEvent.Post event) {
        if (!VanillaGuiOverlay.PLAYER_HEALTH.type().equals(event.getOverlay()) || !SingulariumProtectorShieldClientState.isActive()) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int left = 10;
        int top = graphics.m_280206_() - 59;
        float shield = SingulariumProtectorShieldClientState.getShield();
        // A floor of 1 keeps the ratio below from dividing by zero.
        int maxShield = Math.max(1, SingulariumProtectorShieldClientState.getMaxShield());
        // e.g. shield 12.5 of 40 gives ceil(96 × 0.3125) = 30 filled pixels, and a shield above
        // the maximum is clamped to the full 96.
        int fill = Mth.m_14167_(BAR_WIDTH * Mth.m_14036_(shield / maxShield, 0.0F, 1.0F));
        int shieldColor = shield > 0.0F ? 0xFF39A8FF : 0xFFB82B39;
        // The label truncates the shield to an int, so 12.9 reads as 12.
        String shieldAmount = String.valueOf((int) shield);

        graphics.m_280509_(left - 1, top - 1, left + BAR_WIDTH + 1, top + BAR_HEIGHT + 1, 0xFFB9E8FF);
        graphics.m_280509_(left, top, left + BAR_WIDTH, top + BAR_HEIGHT, 0xB8172634);
        if (fill > 0) {
            graphics.m_280509_(left, top, left + fill, top + BAR_HEIGHT, shieldColor);
        }
        graphics.m_280056_(Minecraft.m_91087_().f_91062_, "PROTECTOR " + shieldAmount + "/" + maxShield,
                left, top - 10, 0xFFE9F7FF, true);

        // The ring centre sits 9 pixels right of the bar's left edge and 30 above its top, above
        // the label at top - 10.
        renderExtraLifeTimer(graphics, left + 9, top - 30);
    }

    private static void renderExtraLifeTimer(GuiGraphics graphics, int centerX, int centerY) {
        int totalLives = SingulariumProtectorShieldClientState.getTotalLives();
        if (totalLives <= 0) {
            return;
        }

        int remainingTicks = SingulariumProtectorShieldClientState.getLifeCooldownRemaining();
        // Progress rises as the cooldown falls: 3000 remaining ticks gives 1 - 0.5 = 0.5, a
        // remaining value of 6000 or more gives 0, and none remaining gives a full ring.
        float progress = remainingTicks <= 0 ? 1.0F : 1.0F - Mth.m_14036_(remainingTicks / 6000.0F, 0.0F, 1.0F);
        int outerRadiusSquared = EXTRA_LIFE_RING_OUTER_RADIUS * EXTRA_LIFE_RING_OUTER_RADIUS;
        int innerRadiusSquared = EXTRA_LIFE_RING_INNER_RADIUS * EXTRA_LIFE_RING_INNER_RADIUS;
        double litAngle = progress * Math.PI * 2.0D;

        for (int y = -EXTRA_LIFE_RING_OUTER_RADIUS; y <= EXTRA_LIFE_RING_OUTER_RADIUS; y++) {
            for (int x = -EXTRA_LIFE_RING_OUTER_RADIUS; x <= EXTRA_LIFE_RING_OUTER_RADIUS; x++) {
                int distanceSquared = (x * x) + (y * y);
                // Only pixels whose squared distance lies between 49 and 100 are drawn, giving a
                // ring 4 pixels wide between radii 7 and 10.
                if (distanceSquared > outerRadiusSquared || distanceSquared < innerRadiusSquared) {
                    continue;
                }

                // The quarter-turn shift puts angle 0 at the top; because screen y grows downward,
                // angle increases clockwise, so the point (10, 0) sits at π/2 and (-10, 0) at
                // 3π/2.
                double angle = Math.atan2(y, x) + Math.PI / 2.0D;
                if (angle < 0.0D) {
                    angle += Math.PI * 2.0D;
                }
                int color = angle <= litAngle ? 0xFF76EDFF : 0xA8223A4B;
                graphics.m_280509_(centerX + x, centerY + y, centerX + x + 1, centerY + y + 1, color);
            }
        }

        // The lives text starts 4 pixels above the ring centre.
        graphics.m_280137_(Minecraft.m_91087_().f_91062_,
                SingulariumProtectorShieldClientState.getReadyLives() + "/" + totalLives,
                centerX, centerY - 4, 0xFFFFFFFF);
    }
}
