// Stand-in for Minecraft's Uniform (host code that cannot be had here): holds the values a shader would get.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class Uniform {
    private final String name;
    private final float[] values;

    public Uniform(String name, int count) {
        this.name = name;
        this.values = new float[count];
    }

    public String getName() {
        return name;
    }

    public float[] values() {
        return values;
    }

    /**
     * Values are only copied into a plain array, unlike Minecraft's Uniform, which writes a native
     * buffer and marks itself dirty.
     */
    private void put(float... given) {
        if (given.length > values.length) {
            throw new IllegalArgumentException("Uniform " + name + " holds " + values.length + " values, got " + given.length);
        }
        System.arraycopy(given, 0, values, 0, given.length);
    }

    public void m_5985_(float value) {
        put(value);
    }

    public void m_7971_(float first, float second) {
        put(first, second);
    }

    public void m_5889_(float first, float second, float third) {
        put(first, second, third);
    }

    public void m_5679_(Matrix4f matrix) {
        put(matrix.get(new float[16]));
    }
}
