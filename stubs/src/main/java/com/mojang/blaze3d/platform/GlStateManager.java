// Stand-in for Minecraft's GlStateManager (host code that cannot be had here): keeps the bound frame buffers, records blits.
package com.mojang.blaze3d.platform;

import java.util.ArrayList;
import java.util.List;

public class GlStateManager {
    public static int readFramebuffer;
    public static int drawFramebuffer;
    /** Each blit: read buffer, draw buffer, then the source and destination rectangles. */
    public static final List<int[]> BLITS = new ArrayList<>();

    public static void _glBindFramebuffer(int target, int framebuffer) {
        if (target == 0x8CA8) {
            readFramebuffer = framebuffer;
        } else if (target == 0x8CA9) {
            drawFramebuffer = framebuffer;
        } else {
            readFramebuffer = framebuffer;
            drawFramebuffer = framebuffer;
        }
    }

    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0,
            int dstX1, int dstY1, int mask, int filter) {
        BLITS.add(new int[] {readFramebuffer, drawFramebuffer, srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1});
    }
}
