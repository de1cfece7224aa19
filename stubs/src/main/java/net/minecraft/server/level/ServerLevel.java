// Stand-in for Minecraft's ServerLevel (host code that cannot be had here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/** A level run by a server: it ticks its clocks, block entities and entities, and sends particles. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false, -64, 384);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public GameRules m_46469_() {
        return server.getGameRules();
    }

    @Override
    public RecipeManager m_7465_() {
        return server.getRecipeManager();
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public Entity m_8791_(UUID uuid) {
        return entityByUuid(uuid);
    }

    public Iterable<Entity> m_8583_() {
        return allEntities();
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : allEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * Adds the entity; every player here within its tracking range then starts tracking it (and a
     * player that joins starts tracking every entity in range), each posting
     * PlayerEvent.StartTracking (the chunk side keeps who sees what).
     */
    @Override
    public boolean m_7967_(Entity entity) {
        if (!super.m_7967_(entity)) {
            return false;
        }
        chunkSource.trackingPlayers(entity);
        if (entity instanceof ServerPlayer) {
            chunkSource.tickTracking();
        }
        return true;
    }

    public void m_8615_(long dayTime) {
        setDayTimeValue(dayTime);
    }

    /** Sends particles to the players here; returns how many players got them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double xDist, double yDist, double zDist, double speed) {
        record(new ParticleRecord(particle, x, y, z, count, xDist, yDist, zDist, speed));
        return m_6907_().size();
    }

    /** One game tick of this level: clocks, block entities, entities, then who sees them. */
    public void tick(BooleanSupplier hasTimeLeft) {
        tickTime();
        tickBlockEntities();
        tickEntities();
        chunkSource.tickTracking();
    }

    @Override
    public String toString() {
        return "ServerLevel[" + m_46472_().m_135782_() + "]";
    }
}
