// Stand-in for Minecraft's PostPass (host code that cannot be had here).
package net.minecraft.client.renderer;

public class PostPass {
    private final EffectInstance effect;
    public final String inTarget;
    public final String outTarget;

    public PostPass(EffectInstance effect, String inTarget, String outTarget) {
        this.effect = effect;
        this.inTarget = inTarget;
        this.outTarget = outTarget;
    }

    public EffectInstance m_110074_() {
        return effect;
    }
}
