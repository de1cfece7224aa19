/*
 * Draws a refracting glass shard for each visible SpaceFragmentEntity once the level has rendered.
 * render finds live fragments within 256 blocks of the camera and drops any that have faded out or
 * sit outside the frustum. It then copies the main colour buffer into the reusable sceneCopy
 * texture, which the shader samples as SceneSampler. renderFragment fills the uniforms and draws a
 * flat five-sided triangle fan, with its shape drawn from a per-fragment hash. setShader must
 * supply the shader first; until then render does nothing.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.SpaceFragmentEntity;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class SpaceSlashRefractionRenderer {
    /**
     * Values of the standard OpenGL enums for framebuffer targets, the colour-buffer mask and the
     * two filter modes.
     */
    private static final int GL_READ_FRAMEBUFFER = 0x8CA8;
    private static final int GL_DRAW_FRAMEBUFFER = 0x8CA9;
    private static final int GL_COLOR_BUFFER_BIT = 0x00004000;
    private static final int GL_NEAREST = 0x2600;
    private static final int GL_LINEAR = 0x2601;
    /**
     * The search box is inflated by this amount in every direction, giving a 512-block cube
     * centred on the camera.
     */
    private static final double SEARCH_DISTANCE = 256.0D;
    @Nullable
    private static ShaderInstance shader;
    @Nullable
    private static TextureTarget sceneCopy;

    private SpaceSlashRefractionRenderer() {
    }

    static void setShader(ShaderInstance loadedShader) {
        shader = loadedShader;
    }

    public static void render(RenderLevelStageEvent event) {
        // Only the stage after the whole level has drawn is handled, so the copied scene already
        // contains the world behind the shards.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || shader == null) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }

        Vec3 cameraPosition = event.getCamera().m_90583_();
        AABB searchArea = new AABB(cameraPosition, cameraPosition).m_82400_(SEARCH_DISTANCE);
        List<SpaceFragmentEntity> fragments = minecraft.f_91073_.m_6443_(
                SpaceFragmentEntity.class,
                searchArea,
                fragment -> fragment.getRemainingTicks() > 0);
        if (fragments.isEmpty()) {
            return;
        }

        float partialTick = event.getPartialTick();
        // Fragments with fade at zero or below, or outside the frustum, are removed before the
        // scene copy, so a frame with nothing visible skips the blit.
        fragments.removeIf(fragment -> fragment.getFade(partialTick) <= 0.0F
                || !event.getFrustum().m_113029_(fragment.m_6921_()));
        if (fragments.isEmpty()) {
            return;
        }

        RenderTarget mainTarget = minecraft.m_91385_();
        TextureTarget copiedScene = ensureSceneCopy(mainTarget);
        // The copy is taken before any shard is drawn; the shader samples this frozen image
        // instead of the target it is writing to.
        copySceneColor(mainTarget, copiedScene);

        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        // Blending is off, so each shard writes its shaded colour opaquely. Culling is off, so the
        // flat shard shows from both sides.
        RenderSystem.disableBlend();
        RenderSystem.disableCull();
        for (SpaceFragmentEntity fragment : fragments) {
            renderFragment(minecraft, event, copiedScene, fragment, cameraPosition, partialTick);
        }
        // After all fragments, the shader and buffer-uploader state are reset and culling is
        // switched back on.
        shader.m_173362_();
        BufferUploader.m_166835_();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    private static void renderFragment(Minecraft minecraft,
            RenderLevelStageEvent event,
            TextureTarget copiedScene,
            SpaceFragmentEntity fragment,
            Vec3 cameraPosition,
            float partialTick) {
        // The field is copied into a local so the supplier below captures a value that was checked
        // for null.
        ShaderInstance activeShader = shader;
        if (activeShader == null) {
            return;
        }

        Vec3 center = fragment.m_20318_(partialTick);
        Vec3 relativeCenter = center.m_82546_(cameraPosition);
        float age = fragment.f_19797_ + partialTick;
        float fade = fragment.getFade(partialTick);
        // Derived only from the fragment's hash, so the four values stay the same every frame and
        // each shard keeps its shape and tilt.
        int hash = fragment.m_20148_().hashCode();
        float randomA = randomUnit(hash);
        float randomB = randomUnit(Integer.rotateLeft(hash * 31, 9));
        float randomC = randomUnit(Integer.rotateLeft(hash * 67, 17));
        float randomD = randomUnit(Integer.rotateLeft(hash * 101, 23));

        activeShader.m_173350_("SceneSampler", copiedScene.m_83975_());
        activeShader.m_173356_("ModelViewMat")
                .m_5679_(event.getPoseStack().m_85850_().m_252922_());
        activeShader.m_173356_("ProjMat")
                .m_5679_(event.getProjectionMatrix());
        activeShader.m_173356_("ScreenSize")
                .m_7971_(copiedScene.f_83917_, copiedScene.f_83918_);
        activeShader.m_173356_("CameraPosition").m_5889_(
                (float) cameraPosition.f_82479_,
                (float) cameraPosition.f_82480_,
                (float) cameraPosition.f_82481_);
        activeShader.m_173356_("FragmentCenter").m_5889_(
                (float) relativeCenter.f_82479_,
                (float) relativeCenter.f_82480_,
                (float) relativeCenter.f_82481_);
        // Game time plus the partial tick, divided by 20 ticks per second, gives seconds.
        activeShader.m_173356_("Time")
                .m_5985_((minecraft.f_91073_.m_46467_() + partialTick) / 20.0F);
        // Each random unit value in [0, 1) is centred on zero and scaled. ViewOffset is within
        // ±0.007, ViewAngle within ±0.065 and ViewScale within ±0.05. RefractionStrength runs from
        // 0.0025 to 0.007.
        activeShader.m_173356_("ViewOffset").m_7971_(
                (randomA - 0.5F) * 0.014F,
                (randomB - 0.5F) * 0.014F);
        activeShader.m_173356_("ViewAngle")
                .m_5985_((randomC - 0.5F) * 0.13F);
        activeShader.m_173356_("ViewScale")
                .m_5985_((randomD - 0.5F) * 0.10F);
        activeShader.m_173356_("RefractionStrength")
                .m_5985_(0.0025F + randomB * 0.0045F);
        activeShader.m_173356_("Fade").m_5985_(fade);
        // Applied after all uniforms are set and before the draw, which uses the shader RenderSystem holds.
        RenderSystem.setShader(() -> activeShader);
        activeShader.m_173363_();

        // Spin in degrees is the fragment's base spin plus 8 to 20 degrees per tick of age. The X
        // and Y axes follow it at 0.31 and 0.18 of the Z rate.
        float spin = (float) Math.toRadians(
                fragment.getSpin() + age * (8.0F + randomD * 12.0F));
        Quaternionf rotation = new Quaternionf().rotationXYZ(
                (randomA - 0.5F) * 2.60F + spin * 0.31F,
                (randomB - 0.5F) * 6.20F + spin * 0.18F,
                (randomC - 0.5F) * 6.20F + spin);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85814_);
        // The shard size is scaled by 1.05 to 1.60 and its width by 0.72 to 1.20, both from the
        // hash.
        addShard(builder,
                relativeCenter,
                fragment.getSize() * (1.05F + randomA * 0.55F),
                0.72F + randomC * 0.48F,
                rotation);
        BufferUploader.m_231202_(builder.m_231175_());
    }

    private static TextureTarget ensureSceneCopy(RenderTarget mainTarget) {
        if (sceneCopy == null) {
            // The copy matches the main target's size and uses linear filtering; the filter is set
            // again after a resize.
            sceneCopy = new TextureTarget(
                    mainTarget.f_83915_,
                    mainTarget.f_83916_,
                    false,
                    Minecraft.f_91002_);
            sceneCopy.m_83936_(GL_LINEAR);
        } else if (sceneCopy.f_83915_ != mainTarget.f_83915_
                || sceneCopy.f_83916_ != mainTarget.f_83916_) {
            sceneCopy.m_83941_(
                    mainTarget.f_83915_,
                    mainTarget.f_83916_,
                    Minecraft.f_91002_);
            sceneCopy.m_83936_(GL_LINEAR);
        }
        return sceneCopy;
    }

    private static void copySceneColor(RenderTarget source, RenderTarget destination) {
        // The blit copies only the colour bits, pixel for pixel, because ensureSceneCopy has
        // already matched the two sizes.
        GlStateManager._glBindFramebuffer(GL_READ_FRAMEBUFFER, source.f_83920_);
        GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, destination.f_83920_);
        GlStateManager._glBlitFrameBuffer(
                0,
                0,
                source.f_83915_,
                source.f_83916_,
                0,
                0,
                destination.f_83915_,
                destination.f_83916_,
                GL_COLOR_BUFFER_BIT,
                GL_NEAREST);
        // Binds the main target again so later drawing lands in the scene rather than in the copy.
        source.m_83947_(false);
    }

    private static void addShard(BufferBuilder builder,
            Vec3 center,
            float size,
            float widthScale,
            Quaternionf rotation) {
        // The rim points lie in the local XY plane at z = 0, so the shard is flat. Rotating the
        // origin leaves it at the origin, so middle equals center.
        Vector3f middle = transformed(center, 0.0F, 0.0F, 0.0F, rotation);
        Vector3f[] rim = new Vector3f[] {
                transformed(center, -0.58F * size * widthScale, -0.92F * size, 0.0F, rotation),
                transformed(center, 0.48F * size * widthScale, -0.66F * size, 0.0F, rotation),
                transformed(center, 0.73F * size * widthScale, 0.12F * size, 0.0F, rotation),
                transformed(center, 0.17F * size * widthScale, 1.00F * size, 0.0F, rotation),
                transformed(center, -0.68F * size * widthScale, 0.44F * size, 0.0F, rotation)
        };
        // Five triangles fan out from the middle; the modulo joins rim[4] back to rim[0], giving
        // 15 vertices.
        for (int index = 0; index < rim.length; index++) {
            addVertex(builder, middle);
            addVertex(builder, rim[index]);
            addVertex(builder, rim[(index + 1) % rim.length]);
        }
    }

    private static Vector3f transformed(Vec3 center,
            float x,
            float y,
            float z,
            Quaternionf rotation) {
        // Rotates around the local origin first, then shifts by the camera-relative center, so the
        // shard turns about its own middle.
        return new Vector3f(x, y, z).rotate(rotation).add(
                (float) center.f_82479_,
                (float) center.f_82480_,
                (float) center.f_82481_);
    }

    private static void addVertex(BufferBuilder builder,
            Vector3f position) {
        builder.m_5483_(position.x, position.y, position.z).m_5752_();
    }

    /**
     * Mixes the bits of the input and keeps the low 24 bits over 2^24. The result lies in [0, 1)
     * and is exact as a float; for example 0x00FFFFFF maps to about 0.99999994.
     */
    private static float randomUnit(int value) {
        int mixed = value;
        mixed ^= mixed >>> 16;
        mixed *= 0x7FEB352D;
        mixed ^= mixed >>> 15;
        return (mixed & 0x00FFFFFF) / 16_777_216.0F;
    }
}
