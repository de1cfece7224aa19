// Stand-in for Forge's NetworkRegistry (host code that cannot be had here).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

/** All named channels. */
public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();
    private static volatile Supplier<ServerPlayer> localClientPlayer = () -> null;

    private NetworkRegistry() {
    }

    public static synchronized List<SimpleChannel> getChannels() {
        return new ArrayList<>(CHANNELS.values());
    }

    /**
     * The server-side player the client in this process plays as (null: no client here, as on a
     * dedicated server). Messages to the server come from it; messages to it are handled here.
     */
    public static ServerPlayer getLocalClientPlayer() {
        return localClientPlayer.get();
    }

    public static void setLocalClientPlayer(Supplier<ServerPlayer> player) {
        localClientPlayer = player;
    }

    private static synchronized void add(SimpleChannel channel) {
        if (CHANNELS.containsKey(channel.getName())) {
            throw new IllegalArgumentException("Network channel " + channel.getName() + " already registered");
        }
        CHANNELS.put(channel.getName(), channel);
    }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> networkProtocolVersion;
        private Predicate<String> clientAcceptedVersions;
        private Predicate<String> serverAcceptedVersions;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.networkProtocolVersion = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            this.clientAcceptedVersions = accepted;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            this.serverAcceptedVersions = accepted;
            return this;
        }

        public SimpleChannel simpleChannel() {
            if (networkProtocolVersion == null || clientAcceptedVersions == null || serverAcceptedVersions == null) {
                throw new IllegalStateException("Channel " + name + " needs a protocol version and both accepted-version tests");
            }
            // The version supplier and both accepted-version tests are only checked for null;
            // nothing ever tests a peer against them, unlike Forge, which refuses a connection
            // whose version they reject.
            SimpleChannel channel = new SimpleChannel(name);
            add(channel);
            return channel;
        }
    }
}
