/*
 * Republishes render state shards that RenderType holds as protected static fields, as public
 * constants that code outside the RenderType hierarchy can read. Extending RenderType is what
 * grants access, because protected members are visible only to subclasses and to the same package.
 */
package com.welsavex.vskillmkill97.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

public abstract class ModRenderStateAccess extends RenderType {
    public static final RenderStateShard.ShaderStateShard POSITION_COLOR_SHADER_STATE = f_173104_;
    public static final RenderStateShard.TransparencyStateShard TRANSLUCENT_STATE = f_110139_;
    public static final RenderStateShard.TransparencyStateShard ADDITIVE_STATE = f_110135_;
    public static final RenderStateShard.TransparencyStateShard LIGHTNING_STATE = f_110136_;
    public static final RenderStateShard.DepthTestStateShard LEQUAL_DEPTH_STATE = f_110113_;
    public static final RenderStateShard.DepthTestStateShard NO_DEPTH_STATE = f_110111_;
    public static final RenderStateShard.CullStateShard NO_CULL_STATE = f_110110_;
    public static final RenderStateShard.WriteMaskStateShard COLOR_DEPTH_STATE = f_110114_;
    public static final RenderStateShard.WriteMaskStateShard COLOR_STATE = f_110115_;

    private ModRenderStateAccess() {
        // Nothing in this class calls the private constructor; its arguments only satisfy
        // RenderType's constructor signature.
        super("unused", DefaultVertexFormat.f_85814_, VertexFormat.Mode.QUADS, 0, false, false, () -> {}, () -> {});
    }
}
