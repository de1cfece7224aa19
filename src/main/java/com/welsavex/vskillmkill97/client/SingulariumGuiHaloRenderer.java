/*
 * Draws an animated halo texture behind Singularium items, leaving out the Devium ingot, in three
 * places: container slots during the background pass, the stack on the cursor during the
 * foreground pass, and the nine hotbar slots plus the offhand before the vanilla hotbar overlay.
 * Each event handler collects top-left corners into HaloPosition records and passes them to
 * drawHalos, which writes one 24-pixel quad per position and draws them all in a single upload.
 * Every handler reads the same static haloMaskShader. The animation frame is chosen from the clock
 * once per drawHalos call, so all halos in one batch show the same frame.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.registry.ModItems;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "vskillmkill97", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SingulariumGuiHaloRenderer {

    static final ResourceLocation HALO_TEXTURE = new ResourceLocation("vskillmkill97", "textures/halo/singularium.png");

    // The halo texture is a vertical sheet of 4 animation frames
    private static final int HALO_FRAMES = 4;
    /**
     * Clock units per frame; currentFrameV0 divides the clock by this before choosing one of the
     * four frames.
     */
    private static final long FRAME_MILLIS = 100L;

    // Inventory slot geometry
    private static final int SLOT_SIZE = 16;
    private static final int HALO_SIZE = 24;
    /**
     * (24 - 16) / 2 = 4, so subtracting it from an item's corner centres the 24-pixel halo on the
     * 16-pixel item, overhanging by 4 pixels on every side.
     */
    private static final int HALO_OFFSET = (HALO_SIZE - SLOT_SIZE) / 2;

    /** Mask shader used by {@link #drawHalos}; no halos are drawn while it is null. */
    @Nullable
    private static ShaderInstance haloMaskShader;

    private SingulariumGuiHaloRenderer() {
    }

    static void setHaloMaskShader(ShaderInstance shader) {
        haloMaskShader = shader;
    }

    @Nullable
    static ShaderInstance getHaloMaskShader() {
        return haloMaskShader;
    }

    @SubscribeEvent
    public static void renderContainerHalos(ContainerScreenEvent.Render.Background event) {
        // Read once into a local, so the null check in drawHalos and the shader it binds are the
        // same instance.
        ShaderInstance shader = haloMaskShader;
        GuiGraphics graphics = event.getGuiGraphics();
        int left = event.getContainerScreen().getGuiLeft();
        int top = event.getContainerScreen().getGuiTop();

        // A qualifying slot passes m_6659_, holds a Singularium item and does not hold the Devium
        // ingot; the loop below uses the identical test, so positions is never empty once this
        // check passes.
        boolean hasSlotItem = event.getContainerScreen().m_6262_().f_38839_.stream()
                .anyMatch(slot -> slot.m_6659_() && ModItems.isSingulariumItem(slot.m_7993_()) && !isDevium(slot.m_7993_()));
        if (!hasSlotItem) {
            return;
        }

        List<HaloPosition> positions = new ArrayList<>();
        for (Slot slot : event.getContainerScreen().m_6262_().f_38839_) {
            if (slot.m_6659_() && ModItems.isSingulariumItem(slot.m_7993_()) && !isDevium(slot.m_7993_())) {
                // Slot offsets are relative to the container, so adding left and top gives screen
                // coordinates; e.g. left 100 and slot x 8 give a halo x of 100 + 8 - 4 = 104.
                HaloPosition position = new HaloPosition(
                        left + slot.f_40220_ - HALO_OFFSET,
                        top + slot.f_40221_ - HALO_OFFSET);
                positions.add(position);
            }
        }
        drawHalos(graphics, shader, positions);
    }

    @SubscribeEvent
    public static void renderCarriedHalo(ContainerScreenEvent.Render.Foreground event) {
        ShaderInstance shader = haloMaskShader;
        ItemStack carried = event.getContainerScreen().m_6262_().m_142621_();
        if (carried.m_41619_() || !ModItems.isSingulariumItem(carried) || isDevium(carried)) {
            return;
        }

        int left = event.getContainerScreen().getGuiLeft();
        int top = event.getContainerScreen().getGuiTop();
        // The cursor is taken as the centre of a 16-pixel item (minus 8), shifted by HALO_OFFSET,
        // then made relative to guiLeft and guiTop; e.g. mouse (200, 150) with left 100 and top 50
        // gives (88, 88).
        int x = event.getMouseX() - 8 - HALO_OFFSET - left;
        int y = event.getMouseY() - 8 - HALO_OFFSET - top;

        HaloPosition position = new HaloPosition(x, y);
        drawHalos(event.getGuiGraphics(), shader, List.of(position));
    }

    @SubscribeEvent
    public static void renderHotbarHalo(RenderGuiOverlayEvent.Pre event) {
        if (!VanillaGuiOverlay.HOTBAR.type().equals(event.getOverlay())) {
            return;
        }
        ShaderInstance shader = haloMaskShader;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int centerX = graphics.m_280182_() / 2;
        // The item row sits 19 pixels above the bottom of the screen and the halo starts 4 pixels
        // higher; a height of 240 puts the halos at y 217.
        int slotsY = graphics.m_280206_() - SLOT_SIZE - 3;
        int top = slotsY - HALO_OFFSET;

        List<HaloPosition> positions = new ArrayList<>();

        // Hotbar slots start at centerX - 90, each slot is 20px wide, item is centered on it
        for (int i = 0; i < 9; i++) {
            ItemStack stack = player.m_150109_().f_35974_.get(i);
            if (ModItems.isSingulariumItem(stack) && !isDevium(stack)) {
                // The slot 0 item starts at centerX - 88 and each later slot 20 pixels further
                // right; the halo then moves 4 pixels left, e.g. slot 2 gets a halo at centerX -
                // 52.
                int x = centerX - 90 + i * 20 + 2;
                HaloPosition position = new HaloPosition(x - HALO_OFFSET, top);
                positions.add(position);
            }
        }

        // Offhand slot sits to the right or left of the hotbar depending on arm
        ItemStack offhand = player.m_21206_();
        if (ModItems.isSingulariumItem(offhand) && !isDevium(offhand)) {
            // When the arm name is LEFT the offhand item x is centerX - 117, otherwise centerX +
            // 101, before the same 4-pixel halo offset.
            int x = player.m_5737_().m_20828_().name().equals("LEFT")
                    ? centerX - 91 - 26
                    : centerX + 91 + 10;
            HaloPosition position = new HaloPosition(x - HALO_OFFSET, top);
            positions.add(position);
        }

        if (!positions.isEmpty()) {
            drawHalos(graphics, shader, positions);
        }
    }

    /**
     * Binds the halo texture and mask shader, writes one white textured quad per position into the
     * Tesselator buffer and draws them in one upload. The shader colour is forced to opaque white
     * for the draw and restored from a copy afterwards, while the finally block always leaves
     * depth test and culling enabled and blending disabled, whatever they were before the call.
     */
    private static void drawHalos(GuiGraphics graphics, @Nullable ShaderInstance shader, List<HaloPosition> positions) {
        if (positions.isEmpty() || shader == null) {
            return;
        }

        graphics.m_280262_();
        // Copied before setShaderColor so the finally block can put the caller's colour back.
        float[] previousColor = RenderSystem.getShaderColor().clone();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        float v0 = currentFrameV0();
        // One frame is a quarter of the sheet's height, so v1 is always v0 + 0.25.
        float v1 = v0 + 1.0F / HALO_FRAMES;
        Matrix4f matrix = graphics.m_280168_().m_85850_().m_252922_();
        BufferBuilder buffers = Tesselator.m_85913_().m_85915_();
        buffers.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        RenderSystem.setShaderTexture(0, HALO_TEXTURE);
        RenderSystem.setShader(() -> shader);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // With depth testing off, the quads draw over whatever is already on screen regardless of
        // depth.
        RenderSystem.disableDepthTest();

        try {
            for (HaloPosition position : positions) {
                int x1 = position.x();
                int y1 = position.y();
                int x2 = x1 + HALO_SIZE;
                int y2 = y1 + HALO_SIZE;
                float z = 0.0F;

                // Corners go top-left, bottom-left, bottom-right, top-right, spanning the full
                // texture width and one frame vertically; culling is off, so the winding cannot
                // hide a quad.
                buffers.m_252986_(matrix, x1, y1, z).m_7421_(0.0F, v0).m_6122_(255, 255, 255, 255).m_5752_();
                buffers.m_252986_(matrix, x1, y2, z).m_7421_(0.0F, v1).m_6122_(255, 255, 255, 255).m_5752_();
                buffers.m_252986_(matrix, x2, y2, z).m_7421_(1.0F, v1).m_6122_(255, 255, 255, 255).m_5752_();
                buffers.m_252986_(matrix, x2, y1, z).m_7421_(1.0F, v0).m_6122_(255, 255, 255, 255).m_5752_();
            }

            // Finishing and drawing sit inside try so a failure here still reaches the state
            // restore below.
            BufferUploader.m_231202_(buffers.m_231175_());
        } finally {
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(previousColor[0], previousColor[1], previousColor[2], previousColor[3]);
        }
    }

    /** Picks the V coordinate of the current vertical frame, cycling through the halo sheet over time. */
    static float currentFrameV0() {
        // Integer division picks the frame index before the float division: a clock value of 1350
        // gives 13 % 4 = 1, so v0 is 0.25.
        return (Util.m_137550_() / FRAME_MILLIS) % HALO_FRAMES / (float) HALO_FRAMES;
    }

    /**
     * Every handler applies this exclusion alongside isSingulariumItem, so Devium ingots get no
     * halo even when that test accepts them.
     */
    private static boolean isDevium(ItemStack stack) {
        return stack.m_150930_(ModItems.DEVIUM_INGOT.get());
    }

    /**
     * Top-left corner of one halo quad in the coordinate space of the GuiGraphics pose used to
     * draw it.
     */
    private record HaloPosition(int x, int y) {
    }
}
