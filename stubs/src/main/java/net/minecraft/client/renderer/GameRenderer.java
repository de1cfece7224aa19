// Stand-in for Minecraft's GameRenderer (host code that cannot be had here): the camera and the post effect.
package net.minecraft.client.renderer;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger(GameRenderer.class);
    private final Camera camera = new Camera();
    private final ResourceProvider resources;
    @Nullable
    private PostChain postEffect;

    public GameRenderer(ResourceProvider resources) {
        this.resources = resources;
    }

    public Camera getMainCamera() {
        return camera;
    }

    /** Loads a post effect; one that fails to load is logged and leaves no effect, as in the game. */
    public void m_109128_(ResourceLocation location) {
        if (postEffect != null) {
            m_109086_();
        }
        try {
            postEffect = new PostChain(resources, location);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Failed to load shader: {}", location, e);
            postEffect = null;
        }
    }

    @Nullable
    public PostChain m_109149_() {
        return postEffect;
    }

    public void m_109086_() {
        postEffect = null;
    }

    /** Picks the post effect the camera entity's type has; no entity type has one here, so it only clears. */
    public void m_109106_(@Nullable Entity entity) {
        if (postEffect != null) {
            m_109086_();
        }
    }
}
