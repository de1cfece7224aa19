#version 150

// Shows the copied scene through the shard, turned, scaled, shifted and rippled a little.
uniform sampler2D SceneSampler;
uniform vec2 ScreenSize;
uniform vec3 CameraPosition;
uniform vec3 FragmentCenter;
uniform float Time;
uniform vec2 ViewOffset;
uniform float ViewAngle;
uniform float ViewScale;
uniform float RefractionStrength;
uniform float Fade;

in vec3 relativePosition;

out vec4 fragColor;

void main() {
    vec2 screenUv = gl_FragCoord.xy / ScreenSize;

    vec2 centred = screenUv - 0.5;
    float c = cos(ViewAngle);
    float s = sin(ViewAngle);
    centred = mat2(c, s, -s, c) * centred * (1.0 + ViewScale);

    vec3 world = relativePosition + CameraPosition;
    vec3 local = relativePosition - FragmentCenter;
    vec2 ripple = vec2(
            sin(Time * 3.0 + world.y * 4.0 + local.x * 6.0),
            cos(Time * 2.0 + world.x * 4.0 + local.y * 6.0)) * RefractionStrength;

    vec2 refractedUv = clamp(centred + 0.5 + ViewOffset + ripple, 0.0, 1.0);
    vec3 scene = texture(SceneSampler, screenUv).rgb;
    vec3 refracted = texture(SceneSampler, refractedUv).rgb;
    fragColor = vec4(mix(scene, refracted, clamp(Fade, 0.0, 1.0)), 1.0);
}
