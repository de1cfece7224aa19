/*
 * Shows a full-window panel for setting the station's six sides and its automatic input and
 * output; it is reached from LargeCraftingStationScreen and returns to it on close. Every frame,
 * m_88315_ re-reads the toggles, the station position and each side's mode from the parent's menu,
 * then draws the faces as a cross with the block next to each face. m_6375_ repeats the same
 * layout maths to hit-test clicks and sends button ids through m_105208_ with the menu's f_38840_:
 * 200 plus the direction's ordinal for a face, and 206 or 207 for the toggles. Nothing is changed
 * locally, so the display only changes once the menu reports new values.
 */
package com.welsavex.vskillmkill97.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class LargeCraftingStationSideScreen extends Screen {
    /**
     * Kept so the menu can be read through m_6262_ and so m_7379_ can switch back to this same
     * screen.
     */
    private final LargeCraftingStationScreen parent;

    public LargeCraftingStationSideScreen(final LargeCraftingStationScreen parent) {
        super(Component.m_237115_("screen.vskillmkill97.large_crafting_station_sides"));
        this.parent = parent;
    }

    @Override
    public void m_88315_(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x66000000);

        final int panelWidth = 380;
        final int panelHeight = 270;
        // The 380 by 270 panel is centred; for example, a 480 by 320 window gives left 50 and top
        // 25. m_6375_ recomputes these same values, so both places must change together.
        final int left = (this.f_96543_ - panelWidth) / 2;
        final int top = (this.f_96544_ - panelHeight) / 2;
        graphics.m_280509_(left, top, left + panelWidth, top + panelHeight, 0xF20A111A);
        graphics.m_280509_(left + 2, top + 2, left + panelWidth - 2, top + panelHeight - 2, 0xEE142536);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, top + 10, 0xFFE9F7FF);
        graphics.m_280653_(this.f_96547_,
                Component.m_237115_("screen.vskillmkill97.large_crafting_station_sides.instruction"),
                this.f_96543_ / 2, top + 27, 0xFFB9E6F4);

        this.drawToggle(graphics, left + 10, top + 42, left + 96, top + 62,
                Component.m_237115_("screen.vskillmkill97.large_crafting_station_sides.auto_input"),
                this.parent.m_6262_().isAutomaticInput());
        this.drawToggle(graphics, left + 102, top + 42, left + 188, top + 62,
                Component.m_237115_("screen.vskillmkill97.large_crafting_station_sides.auto_output"),
                this.parent.m_6262_().isAutomaticOutput());

        final BlockPos center = this.parent.m_6262_().getStationPos();
        final int centerX = this.f_96543_ / 2;
        // The faces form a cross. The middle row holds west, north, south and east at x offsets
        // -176, -100, 52 and 128, each 48 wide with 28-pixel gaps. That leaves -24..24 free for up
        // above it (ending at centerY - 4) and down below it (starting at centerY + 45).
        final int centerY = top + 142;
        this.drawFace(graphics, Direction.UP, center, centerX - 24, centerY - 52, "screen.vskillmkill97.large_crafting_station_sides.face.up");
        this.drawFace(graphics, Direction.DOWN, center, centerX - 24, centerY + 45, "screen.vskillmkill97.large_crafting_station_sides.face.down");
        this.drawFace(graphics, Direction.NORTH, center, centerX - 100, centerY - 4, "screen.vskillmkill97.large_crafting_station_sides.face.north");
        this.drawFace(graphics, Direction.SOUTH, center, centerX + 52, centerY - 4, "screen.vskillmkill97.large_crafting_station_sides.face.south");
        this.drawFace(graphics, Direction.WEST, center, centerX - 176, centerY - 4, "screen.vskillmkill97.large_crafting_station_sides.face.west");
        this.drawFace(graphics, Direction.EAST, center, centerX + 128, centerY - 4, "screen.vskillmkill97.large_crafting_station_sides.face.east");

        // The back button box, left + 10..80 by top + 242..260, matches the region that m_6375_
        // maps to m_7379_.
        graphics.m_280509_(left + 10, top + panelHeight - 28, left + 80, top + panelHeight - 10, 0xFF344C5B);
        graphics.m_280653_(this.f_96547_,
                Component.m_237115_("screen.vskillmkill97.large_crafting_station_sides.back"),
                left + 45, top + panelHeight - 23, 0xFFFFFFFF);
    }

    /**
     * The border and inner colours switch on active, and the label is centred on the box's
     * horizontal midpoint, six pixels below its top.
     */
    private void drawToggle(final GuiGraphics graphics, final int x, final int y, final int right, final int bottom,
                            final Component label, final boolean active) {
        final int color = active ? 0xFF1C9B64 : 0xFF344C5B;
        graphics.m_280509_(x, y, right, bottom, color);
        graphics.m_280509_(x + 2, y + 2, right - 2, bottom - 2, active ? 0xFF245F4A : 0xFF13202B);
        graphics.m_280653_(this.f_96547_, label, (x + right) / 2, y + 6, 0xFFFFFFFF);
    }

    /**
     * Each face is a 48-pixel box with the neighbouring block's icon near its top, drawn only when
     * f_96541_ and its f_91073_ are non-null and m_41619_ is false. The face name and its current
     * mode follow as two centred lines below the box.
     */
    private void drawFace(final GuiGraphics graphics, final Direction direction, final BlockPos center,
                          final int x, final int y, final String labelKey) {
        graphics.m_280509_(x, y, x + 48, y + 48, 0xFF344C5B);
        graphics.m_280509_(x + 2, y + 2, x + 46, y + 46, 0xFF13202B);
        // Shows the block that sits next to the station on this side
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            final ItemStack block = new ItemStack(this.f_96541_.f_91073_.m_8055_(center.m_121945_(direction)).m_60734_().m_5456_());
            if (!block.m_41619_()) {
                graphics.m_280203_(block, x + 16, y + 5);
            }
        }

        // getSideModeOrdinal must return 0 to 3 to index modeKeys (none, input, output, both); any
        // other value makes the array lookup throw.
        final int mode = this.parent.m_6262_().getSideModeOrdinal(direction.ordinal());
        final String[] modeKeys = {
                "screen.vskillmkill97.large_crafting_station_sides.mode.none",
                "screen.vskillmkill97.large_crafting_station_sides.mode.input",
                "screen.vskillmkill97.large_crafting_station_sides.mode.output",
                "screen.vskillmkill97.large_crafting_station_sides.mode.both"
        };
        graphics.m_280653_(this.f_96547_, Component.m_237115_(labelKey), x + 24, y + 51, 0xFFFFFFFF);
        graphics.m_280653_(this.f_96547_, Component.m_237115_(modeKeys[mode]), x + 24, y + 63, 0xFF8FFFD2);
    }

    @Override
    public boolean m_6375_(final double mouseX, final double mouseY, final int button) {
        // Only the left button acts, and other buttons are consumed without sending anything.
        // Every path returns true, so clicks never reach the default Screen handling.
        if (button != 0) {
            return true;
        }

        final int panelWidth = 380;
        final int panelHeight = 270;
        final int left = (this.f_96543_ - panelWidth) / 2;
        final int top = (this.f_96544_ - panelHeight) / 2;

        // The back button goes through m_7379_, which shows the parent screen again.
        if (mouseX >= left + 10 && mouseX < left + 80 && mouseY >= top + panelHeight - 28 && mouseY < top + panelHeight - 10) {
            this.m_7379_();
            return true;
        }
        // Button ids 206 and 207 toggle automatic input and output
        if (mouseY >= top + 42 && mouseY < top + 62) {
            if (mouseX >= left + 10 && mouseX < left + 96) {
                Minecraft.m_91087_().f_91072_.m_105208_(this.parent.m_6262_().f_38840_, 206);
                return true;
            }
            if (mouseX >= left + 102 && mouseX < left + 188) {
                Minecraft.m_91087_().f_91072_.m_105208_(this.parent.m_6262_().f_38840_, 207);
                return true;
            }
        }

        // Clicking a face sends button id 200 + direction ordinal
        final int centerX = this.f_96543_ / 2;
        final int centerY = top + 142;
        // xs and ys must match the drawFace positions in m_88315_ entry by entry. The id uses the
        // Direction ordinal, not the array index: UP at index 0 sends 201, and DOWN at index 1
        // sends 200.
        final Direction[] directions = {Direction.UP, Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
        final int[] xs = {centerX - 24, centerX - 24, centerX - 100, centerX + 52, centerX - 176, centerX + 128};
        final int[] ys = {centerY - 52, centerY + 45, centerY - 4, centerY - 4, centerY - 4, centerY - 4};
        for (int i = 0; i < directions.length; i++) {
            if (mouseX >= xs[i] && mouseX < xs[i] + 48 && mouseY >= ys[i] && mouseY < ys[i] + 48) {
                Minecraft.m_91087_().f_91072_.m_105208_(this.parent.m_6262_().f_38840_, 200 + directions[i].ordinal());
                return true;
            }
        }
        // Clicks on empty parts of the panel are swallowed.
        return true;
    }

    /**
     * Hands the display back to the parent LargeCraftingStationScreen through m_91152_, the same
     * call the parent used to open this screen.
     */
    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(this.parent);
    }
}
