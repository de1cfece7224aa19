// Stand-in for Minecraft's OverlayTexture (host code that cannot be had here): packs the overlay coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = pack(0, 10);

    public static int u(float whiteOverlayProgress) {
        return (int) (whiteOverlayProgress * 15.0F);
    }

    public static int v(boolean hurt) {
        return hurt ? 3 : 10;
    }

    public static int pack(int u, int v) {
        return u | v << 16;
    }

    public static int m_118090_(float whiteOverlayProgress, boolean hurt) {
        return pack(u(whiteOverlayProgress), v(hurt));
    }
}
