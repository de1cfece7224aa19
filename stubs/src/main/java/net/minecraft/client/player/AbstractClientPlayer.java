// Stand-in for Minecraft's AbstractClientPlayer (host code that cannot be had here).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    /** The game mode the server last told this client about. */
    public GameType gameMode = GameType.SURVIVAL;
    /** The skin model the player's profile names: "default" or "slim". */
    public String skinModel = "default";

    protected AbstractClientPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    public String m_108564_() {
        return skinModel;
    }

    public ResourceLocation getSkinTextureLocation() {
        return new ResourceLocation("minecraft", "slim".equals(skinModel) ? "textures/entity/player/slim/alex.png"
                : "textures/entity/player/wide/steve.png");
    }
}
