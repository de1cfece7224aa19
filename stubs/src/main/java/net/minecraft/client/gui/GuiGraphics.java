// Stand-in for Minecraft's GuiGraphics (host code that cannot be had here): draws into recording buffers.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector4f;

public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    public int flushes;
    /** Filled rectangles, in screen coordinates after the pose, with their colour (ARGB). */
    public final List<Fill> fills = new ArrayList<>();
    /** Drawn text, in order. */
    public final List<Text> texts = new ArrayList<>();
    /** Drawn item stacks, with the shader colour they were drawn with. */
    public final List<Item> items = new ArrayList<>();

    public GuiGraphics(int width, int height, MultiBufferSource.BufferSource bufferSource) {
        this.width = width;
        this.height = height;
        this.bufferSource = bufferSource;
    }

    public int m_280182_() {
        return width;
    }

    public int m_280206_() {
        return height;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    public void m_280262_() {
        bufferSource.endBatch();
        flushes++;
    }

    private float[] at(float x, float y) {
        Vector4f point = pose.m_85850_().m_252922_().transform(new Vector4f(x, y, 0.0F, 1.0F));
        return new float[] {point.x(), point.y(), point.z()};
    }

    /**
     * Only records the rectangle as a Fill, after the pose is applied. Minecraft's GuiGraphics
     * instead adds its vertices to a buffer to be drawn.
     */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
        if (minX > maxX) {
            int swap = minX;
            minX = maxX;
            maxX = swap;
        }
        if (minY > maxY) {
            int swap = minY;
            minY = maxY;
            maxY = swap;
        }
        float[] min = at(minX, minY);
        float[] max = at(maxX, maxY);
        fills.add(new Fill(Math.round(min[0]), Math.round(min[1]), Math.round(max[0]), Math.round(max[1]), min[2], color));
    }

    /**
     * Only records the text. The end position it returns comes from the stub Font's fixed width.
     * Minecraft's GuiGraphics draws the glyphs through a buffer.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        float[] at = at(x, y);
        texts.add(new Text(text, Math.round(at[0]), Math.round(at[1]), color, shadow));
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public void m_280203_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) {
            return;
        }
        float[] at = at(x, y);
        float[] color = RenderSystem.getShaderColor();
        items.add(new Item(stack.m_41777_(), Math.round(at[0]), Math.round(at[1]), color[3]));
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.m_91087_();
        if (minecraft != null) {
            pose.m_85836_();
            pose.m_252880_(x + 8, y + 8, 150.0F);
            pose.m_85841_(16.0F, -16.0F, 16.0F);
            minecraft.m_91291_().m_269491_(minecraft.f_91074_, stack, net.minecraft.world.item.ItemDisplayContext.GUI, false,
                    pose, bufferSource, minecraft.f_91073_, 0xF000F0,
                    net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, 0);
            pose.m_85849_();
        }
    }

    public void m_280246_(float red, float green, float blue, float alpha) {
        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    public List<String> textStrings() {
        return texts.stream().map(Text::text).toList();
    }

    public record Fill(int minX, int minY, int maxX, int maxY, float z, int color) {
    }

    public record Text(String text, int x, int y, int color, boolean shadow) {
    }

    public record Item(ItemStack stack, int x, int y, float alpha) {
    }
}
