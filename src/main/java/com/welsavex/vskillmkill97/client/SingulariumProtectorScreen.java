/*
 * Container screen for the protector menu. The background pass draws dark panels, a 2×9 grid of
 * bright module slot frames, a 4×9 grid of dimmer frames below and a power bar; the label pass
 * writes the title, the power numbers, MODULES and an OFFLINE warning. Both passes read Stats from
 * the menu each frame, so bar and text agree on power used, maximum and operational state.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.item.SingulariumProtectorModules;
import com.welsavex.vskillmkill97.menu.SingulariumProtectorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public final class SingulariumProtectorScreen extends AbstractContainerScreen<SingulariumProtectorMenu> {

    public SingulariumProtectorScreen(SingulariumProtectorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        // Sets the y of the second label, which the label pass draws at (8, f_97731_).
        this.f_97731_ = 56;
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_;
        int top = f_97736_;
        guiGraphics.m_280509_(left, top, left + f_97726_, top + f_97727_, 0xF20A111A);
        guiGraphics.m_280509_(left + 1, top + 1, left + f_97726_ - 1, top + f_97727_ - 1, 0xEE142536);

        guiGraphics.m_280509_(left + 5, top + 15, left + 171, top + 57, 0xB50A1724);
        guiGraphics.m_280509_(left + 5, top + 65, left + 171, top + 147, 0x940A1724);

        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 9; column++) {
                // Frames are 18 pixels square and step by 18, so column 8 spans x 151 to 169,
                // inside the panel that runs from 5 to 171.
                drawSlotFrame(guiGraphics, left + 7 + column * 18, top + 17 + row * 18, 0xFF5BC9ED);
            }
        }

        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 9; column++) {
                drawSlotFrame(guiGraphics, left + 7 + column * 18, top + 67 + row * 18, 0xFF38546B);
            }
        }

        SingulariumProtectorModules.Stats stats = f_97732_.getModuleStats();
        int powerColor = stats.operational() ? 0xFF44D8FF : 0xFFFF455B;
        // Width is ceil(96 × used / max) clamped to 0..96; e.g. 30 of 64 gives ceil(45.0) = 45,
        // and usage above the maximum fills the whole bar.
        int powerWidth = Mth.m_14045_(Mth.m_14167_(96.0F * stats.powerUsed() / stats.maxPower()), 0, 96);
        guiGraphics.m_280509_(left + 73, top + 4, left + 169, top + 10, 0xB5071018);
        if (powerWidth > 0) {
            guiGraphics.m_280509_(left + 73, top + 4, left + 73 + powerWidth, top + 10, powerColor);
        }
    }

    private static void drawSlotFrame(GuiGraphics guiGraphics, int x, int y, int borderColor) {
        guiGraphics.m_280509_(x, y, x + 18, y + 18, borderColor);
        guiGraphics.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xDD07121C);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        SingulariumProtectorModules.Stats stats = f_97732_.getModuleStats();
        guiGraphics.m_280614_(f_96547_, f_96539_, 8, 5, 0xFFE9F7FF, false);
        guiGraphics.m_280056_(f_96547_, "POWER " + stats.powerUsed() + "/" + stats.maxPower(), 73, 14,
                stats.operational() ? 0xFF9EEBFF : 0xFFFF7181, false);
        guiGraphics.m_280056_(f_96547_, "MODULES", 8, 42, 0xFF8ABAD4, false);
        // The OFFLINE text appears exactly when the bar and power text switch to their red
        // colours.
        if (!stats.operational()) {
            guiGraphics.m_280056_(f_96547_, "OFFLINE", 120, 42, 0xFFFF5264, false);
        }
        guiGraphics.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0xFF8ABAD4, false);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawn before super so it lies beneath the screen contents, while m_280072_ runs after
        // super so its output lands on top.
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        m_280072_(guiGraphics, mouseX, mouseY);
    }
}
