// Stand-in for Minecraft's PlayerList (host code that cannot be had here).
package net.minecraft.server.players;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The players connected to a server, in join order. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUuid = new ConcurrentHashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** A player joins: listed, put into its level, then {@code PlayerLoggedInEvent} is posted. */
    public void placeNewPlayer(ServerPlayer player) {
        if (playersByUuid.putIfAbsent(player.m_20148_(), player) != null) {
            throw new IllegalStateException("Player " + player.m_20148_() + " is already connected");
        }
        players.add(player);
        player.m_284548_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player leaves: unlisted and taken out of its level. */
    public void removePlayer(ServerPlayer player) {
        if (playersByUuid.remove(player.m_20148_(), player)) {
            players.remove(player);
            player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        }
    }

    public ServerPlayer m_11259_(UUID uuid) {
        return playersByUuid.get(uuid);
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }
}
