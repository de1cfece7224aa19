#version 150

// Mixes the picture toward its grey by GrayStrength (0 = unchanged, 1 = fully grey).
uniform sampler2D DiffuseSampler;
uniform float GrayStrength;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec4 color = texture(DiffuseSampler, texCoord);
    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    fragColor = vec4(mix(color.rgb, vec3(gray), clamp(GrayStrength, 0.0, 1.0)), 1.0);
}
