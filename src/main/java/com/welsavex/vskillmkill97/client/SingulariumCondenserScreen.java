/*
 * Draws the condenser's container screen entirely from filled rectangles: a 176 by 166 panel, an
 * input and an output slot frame, and a bar sized from the menu's getCondensation value against a
 * fixed 16384. m_7286_ paints the background at absolute positions offset by f_97735_ and
 * f_97736_, m_280003_ draws the text, and m_88315_ sets the drawing order for the whole frame.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.menu.SingulariumCondenserMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public final class SingulariumCondenserScreen extends AbstractContainerScreen<SingulariumCondenserMenu> {
    private static final int BAR_WIDTH = 72;

    public SingulariumCondenserScreen(SingulariumCondenserMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        // The inventory label sits 94 pixels above the bottom of the panel, at y 72, where
        // m_280003_ draws it.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;
        graphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, 0xF20A111A);
        graphics.m_280509_(left + 1, top + 1, left + this.f_97726_ - 1, top + this.f_97727_ - 1, 0xEE142536);

        graphics.m_280509_(left + 6, top + 18, left + 170, top + 66, 0xB50A1724);
        graphics.m_280509_(left + 6, top + 81, left + 170, top + 163, 0x940A1724);

        drawSlotFrame(graphics, left + 25, top + 34, 0xFF5BC9ED);
        drawSlotFrame(graphics, left + 131, top + 34, 0xFF8FFFD2);
        graphics.m_280509_(left + 51, top + 40, left + 51 + BAR_WIDTH, top + 48, 0xFF07101A);
        graphics.m_280509_(left + 52, top + 41, left + 51 + BAR_WIDTH, top + 47, 0xFF1C3650);
        // The fill is clamped to BAR_WIDTH - 1 because the inner track spans 71 pixels from left +
        // 52. A condensation of 8192 gives 36 pixels, while 16384 would round to 72 and is held at
        // 71.
        int condensationWidth = Mth.m_14045_(Math.round(BAR_WIDTH * this.f_97732_.getCondensation() / 16384.0F), 0, BAR_WIDTH - 1);
        if (condensationWidth > 0) {
            graphics.m_280509_(left + 52, top + 41, left + 52 + condensationWidth, top + 47, 0xFF48DFFF);
        }
    }

    /**
     * Paints an 18 by 18 square in the border colour and then a 16 by 16 dark square inset by one,
     * which leaves a one-pixel frame.
     */
    private static void drawSlotFrame(GuiGraphics graphics, int x, int y, int borderColor) {
        graphics.m_280509_(x, y, x + 18, y + 18, borderColor);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xDD07121C);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Text positions here are small offsets such as 8, 6 and do not add left or top, unlike
        // the background method.
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xFFE9F7FF, false);
        graphics.m_280056_(this.f_96547_, "INPUT", 20, 21, 0xFF8ABAD4, false);
        graphics.m_280056_(this.f_96547_, "OUTPUT", 122, 21, 0xFF8ABAD4, false);
        graphics.m_280056_(this.f_96547_, this.f_97732_.getCondensation() + " / 16384", 54, 51, 0xFF9EEBFF, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, 8, this.f_97731_, 0xFF8ABAD4, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs before the superclass draw and m_280072_ runs after it, so their output
        // lies beneath and above the container respectively.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
