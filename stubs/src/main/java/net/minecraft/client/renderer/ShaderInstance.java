// Stand-in for Minecraft's ShaderInstance (host code that cannot be had here): loads the core shader's JSON and sources, keeps uniforms.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private static ShaderInstance applied;

    private final String name;
    private final ShaderJson program;
    private final Map<String, Object> samplers = new HashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat format) throws IOException {
        this.name = name.toString();
        this.program = new ShaderJson(provider, "core", name);
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Uniform m_173356_(String uniformName) {
        return program.uniforms.get(uniformName);
    }

    public void m_173350_(String samplerName, Object texture) {
        if (program.samplers.contains(samplerName)) {
            samplers.put(samplerName, texture);
        }
    }

    /** Binds the program (and its samplers and uniforms) for the draws that follow. */
    public void m_173363_() {
        applied = this;
    }

    public void m_173362_() {
        if (applied == this) {
            applied = null;
        }
    }
}
