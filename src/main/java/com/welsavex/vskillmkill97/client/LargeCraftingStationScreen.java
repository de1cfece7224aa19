/*
 * Draws the large crafting station's container screen and turns clicks into button ids, reading
 * all state from the LargeCraftingStationMenu in f_97732_. m_7286_ lays out the panels, a 9 by 9
 * grid of slot frames and a result frame, colouring the frames by automatic mode, blocked slots
 * and filters. m_280003_ adds the text, and m_88315_ draws filter item icons on top. Clicks change
 * nothing locally: they send ids through m_105208_ (0 for the mode toggle, 100 to 180 for grid
 * slots) or open LargeCraftingStationSideScreen.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.menu.LargeCraftingStationMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class LargeCraftingStationScreen extends AbstractContainerScreen<LargeCraftingStationMenu> {
    public LargeCraftingStationScreen(final LargeCraftingStationMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
        // The 256 and 302 set here are the extents that the outer fills in m_7286_ span, and the
        // 208 in f_97731_ is reused as the y of the last label in m_280003_.
        this.f_97726_ = 256;
        this.f_97727_ = 302;
        this.f_97731_ = 208;
    }

    /**
     * Exposes the menu so LargeCraftingStationSideScreen can read the side settings and f_38840_
     * through its parent.
     */
    @Override
    public LargeCraftingStationMenu m_6262_() {
        return this.f_97732_;
    }

    @Override
    protected void m_7286_(final GuiGraphics graphics, final float partialTick, final int mouseX, final int mouseY) {
        final int left = this.f_97735_;
        final int top = this.f_97736_;

        graphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, 0xF20A111A);
        graphics.m_280509_(left + 1, top + 1, left + this.f_97726_ - 1, top + this.f_97727_ - 1, 0xEE142536);

        graphics.m_280509_(left + 6, top + 36, left + 184, top + 210, 0xB50A1724);
        graphics.m_280509_(left + 194, top + 95, left + 238, top + 157, 0xA50A1724);
        graphics.m_280509_(left + 42, top + 217, left + 214, top + 299, 0x940A1724);

        // The mode frame's colour depends on automatic mode, and m_6375_ treats local 7..63 by
        // 3..21 as this button.
        graphics.m_280509_(left + 7, top + 3, left + 63, top + 20, this.f_97732_.isAutomaticMode() ? 0xFF1C9B64 : 0xFF3A5264);
        graphics.m_280509_(left + 8, top + 4, left + 62, top + 19, 0xFF13202B);
        graphics.m_280509_(left + 66, top + 21, left + 124, top + 39, 0xFF344C5B);
        graphics.m_280509_(left + 67, top + 22, left + 123, top + 38, 0xFF13202B);

        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                // Slots are numbered row by row; for example, row 2, col 3 is index 21 at left +
                // 61, top + 78. Outside automatic mode both flags are false, so every frame takes
                // 0xFF5BC9ED.
                final int index = col + row * 9;
                final int x = left + 7 + col * 18;
                final int y = top + 42 + row * 18;
                final boolean fixed = this.f_97732_.isAutomaticMode() && this.f_97732_.isSlotBlocked(index);
                final boolean filtered = this.f_97732_.isAutomaticMode() && !this.f_97732_.getSlotFilter(index).m_41619_();
                drawSlotFrame(graphics, x, y, !fixed && !filtered ? 0xFF5BC9ED : 0xFF32E878);
                // Blocked slots also get an inner fill, while slots that are only filtered keep
                // just the alternate frame colour.
                if (fixed) {
                    graphics.m_280509_(x + 2, y + 2, x + 16, y + 16, 0x5532E878);
                }
            }
        }

        // The result frame spans 207..225 by 114..132 inside the 194..238 result panel, and the
        // arrow sits in the gap between the grid's right edge at 169 and this frame.
        drawSlotFrame(graphics, left + 207, top + 114, 0xFF8FFFD2);
        graphics.m_280056_(this.f_96547_, "\u2192", left + 187, top + 118, 0xFF8ABAD4, false);
    }

    private static void drawSlotFrame(final GuiGraphics graphics, final int x, final int y, final int color) {
        graphics.m_280509_(x, y, x + 18, y + 18, color);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xDD07121C);
    }

    @Override
    protected void m_280003_(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        // Label coordinates carry no left or top offset, unlike those in m_7286_, so the mode text
        // at (12, 8) falls inside the mode button frame at 7..63 by 3..21.
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 25, 0xFFE9F7FF, false);
        graphics.m_280614_(this.f_96547_, Component.m_237115_(this.f_97732_.isAutomaticMode()
                ? "screen.vskillmkill97.large_crafting_station.auto"
                : "screen.vskillmkill97.large_crafting_station.manual"), 12, 8, 0xFFE9F7FF, false);
        graphics.m_280614_(this.f_96547_, Component.m_237115_("screen.vskillmkill97.large_crafting_station.sides"), 76, 27, 0xFFB9E6F4, false);
        graphics.m_280614_(this.f_96547_, Component.m_237115_("screen.vskillmkill97.large_crafting_station.grid_size"), 207, 80, 0xFF8ABAD4, false);
        graphics.m_280614_(this.f_96547_, Component.m_237115_("screen.vskillmkill97.large_crafting_station.result"), 199, 99, 0xFF8ABAD4, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, 48, this.f_97731_, 0xFF8ABAD4, false);
    }

    @Override
    public boolean m_6375_(final double mouseX, final double mouseY, final int button) {
        final int localX = (int) mouseX - this.f_97735_;
        final int localY = (int) mouseY - this.f_97736_;
        if (localX >= 7 && localX < 63 && localY >= 3 && localY < 21) {
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 0);
            return true;
        }
        if (localX >= 66 && localX < 124 && localY >= 21 && localY < 40) {
            this.f_96541_.m_91152_(new LargeCraftingStationSideScreen(this));
            return true;
        }
        // Right-clicking a grid slot sends button id 100 + slot index
        if (button == 1 && localX >= 7 && localX < 169 && localY >= 42 && localY < 204) {
            // For example, local (50, 80) gives col 43 / 18 = 2 and row 38 / 18 = 2, so the id is
            // 100 + 2 + 18 = 120.
            final int col = (localX - 7) / 18;
            final int row = (localY - 42) / 18;
            if (col < 9 && row < 9) {
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 100 + col + row * 9);
                return true;
            }
        }
        // Left clicks on the grid and clicks anywhere else go to the default container handling.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        // Order matters: the filter icons come after super so they land over what it draws, and
        // m_280072_ comes last so the icons do not cover it.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.renderFilterOverlays(graphics);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    /**
     * Filter icons appear only in automatic mode, one pixel inside each slot frame; for example,
     * slot 40 (row 4, col 4) lands at f_97735_ + 80, f_97736_ + 115. The colour is set to 1, 1, 1,
     * 0.5 for the loop and restored to 1, 1, 1, 1 afterwards, and the two m_280168_ calls bracket
     * the loop.
     */
    private void renderFilterOverlays(final GuiGraphics graphics) {
        if (!this.f_97732_.isAutomaticMode()) {
            return;
        }
        graphics.m_280168_().m_85836_();
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 0.5F);
        for (int slot = 0; slot < 81; slot++) {
            final ItemStack filter = this.f_97732_.getSlotFilter(slot);
            if (filter.m_41619_()) {
                continue;
            }
            final int x = this.f_97735_ + 8 + (slot % 9) * 18;
            final int y = this.f_97736_ + 43 + (slot / 9) * 18;
            graphics.m_280203_(filter, x, y);
        }
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.m_280168_().m_85849_();
    }
}
