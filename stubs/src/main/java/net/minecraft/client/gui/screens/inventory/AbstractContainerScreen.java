// Stand-in for Minecraft's AbstractContainerScreen (host code that cannot be had here).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T f_97732_;
    protected final Component f_169604_;
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int f_97731_;
    protected int f_97735_;
    protected int f_97736_;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = inventory.m_5446_();
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void init() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    @Override
    public T m_6262_() {
        return f_97732_;
    }

    public int getGuiLeft() {
        return f_97735_;
    }

    public int getGuiTop() {
        return f_97736_;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.titleLabelX, this.titleLabelY, 0x404040, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.inventoryLabelX, this.f_97731_, 0x404040, false);
    }

    /** Background, the menu's slots and their items, the labels, then the carried stack. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws no highlight on the hovered slot and no preview of a drag split, unlike
        // Minecraft's AbstractContainerScreen.
        m_7286_(graphics, partialTick, mouseX, mouseY);
        MinecraftForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Background(this, graphics, mouseX, mouseY));
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(this.f_97735_, this.f_97736_, 0.0F);
        this.hoveredSlot = null;
        for (Slot slot : f_97732_.f_38839_) {
            graphics.m_280203_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            if (isHovering(slot, mouseX, mouseY)) {
                this.hoveredSlot = slot;
            }
        }
        m_280003_(graphics, mouseX, mouseY);
        MinecraftForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Foreground(this, graphics, mouseX, mouseY));
        ItemStack carried = f_97732_.m_142621_();
        if (!carried.m_41619_()) {
            graphics.m_280203_(carried, mouseX - this.f_97735_ - 8, mouseY - this.f_97736_ - 8);
        }
        graphics.m_280168_().m_85849_();
    }

    /** The tooltip of the hovered slot's stack (its lines are recorded as text). */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (f_97732_.m_142621_().m_41619_() && hoveredSlot != null && !hoveredSlot.m_7993_().m_41619_()) {
            for (Component line : f_96541_.tooltipLines(hoveredSlot.m_7993_())) {
                // Every line is drawn at the same point as plain shadowed text. Minecraft instead
                // draws a framed tooltip box with the lines stacked.
                graphics.m_280614_(this.f_96547_, line, mouseX + 12, mouseY - 12, 0xFFFFFFFF, true);
            }
        }
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - this.f_97735_;
        double y = mouseY - this.f_97736_;
        return x >= slot.f_40220_ - 1 && x < slot.f_40220_ + 17 && y >= slot.f_40221_ - 1 && y < slot.f_40221_ + 17;
    }

    /** A click on a slot (or outside the window) is sent to the server as a slot click. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        Slot clicked = null;
        for (Slot slot : f_97732_.f_38839_) {
            if (isHovering(slot, mouseX, mouseY)) {
                clicked = slot;
                break;
            }
        }
        boolean outside = mouseX < this.f_97735_ || mouseY < this.f_97736_ || mouseX >= this.f_97735_ + this.f_97726_
                || mouseY >= this.f_97736_ + this.f_97727_;
        int slotId = clicked != null ? f_97732_.f_38839_.indexOf(clicked) : outside ? AbstractContainerMenu.SLOT_CLICKED_OUTSIDE : -1;
        if (slotId == -1) {
            return false;
        }
        // Sends only PICKUP or QUICK_MOVE clicks. Minecraft's AbstractContainerScreen also handles
        // dragging, double-clicks, throwing, cloning and number-key swaps.
        boolean quickMove = button == 0 && f_96541_.shiftDown;
        f_96541_.f_91072_.handleInventoryMouseClick(f_97732_.f_38840_, slotId, button, quickMove ? ClickType.QUICK_MOVE : ClickType.PICKUP,
                f_96541_.f_91074_);
        return true;
    }

    @Override
    public void m_7379_() {
        f_96541_.f_91074_.closeContainer();
        super.m_7379_();
    }
}
