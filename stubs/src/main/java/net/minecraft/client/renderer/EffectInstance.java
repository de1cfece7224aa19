// Stand-in for Minecraft's EffectInstance (host code that cannot be had here): a post pass program with its uniforms.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class EffectInstance {
    private static final Uniform DUMMY = new Uniform("dummy", 16);
    private final String name;
    private final ShaderJson program;

    public EffectInstance(ResourceProvider provider, String name) throws IOException {
        this.name = name;
        this.program = new ShaderJson(provider, "program", new ResourceLocation(name));
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Uniform m_108952_(String uniformName) {
        return program.uniforms.get(uniformName);
    }

    public Uniform m_108960_(String uniformName) {
        Uniform uniform = m_108952_(uniformName);
        return uniform == null ? DUMMY : uniform;
    }
}
