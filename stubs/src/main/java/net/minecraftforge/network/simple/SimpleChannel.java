// Stand-in for Forge's SimpleChannel (host code that cannot be had here).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

/**
 * A channel of indexed messages. Sending encodes the message (index as a var-int, then its own
 * encoder) into a FriendlyByteBuf; the receiving side, in this same process, reads the index,
 * decodes and calls the handler with a context carrying the direction and sender.
 */
public class SimpleChannel {
    private record MessageType<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                  Function<FriendlyByteBuf, M> decoder,
                                  BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                  Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final String protocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String protocolVersion,
                         Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public boolean clientAcceptsVersion(String serverVersion) {
        return clientAcceptedVersions.test(serverVersion);
    }

    public boolean serverAcceptsVersion(String clientVersion) {
        return serverAcceptedVersions.test(clientVersion);
    }

    public synchronized <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                                 Function<FriendlyByteBuf, M> decoder,
                                                 BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                                 Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index " + index + " out of range on channel " + name);
        }
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Message index " + index + " registered twice on channel " + name);
        }
        if (byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message type " + messageType.getName() + " registered twice on channel " + name);
        }
        MessageType<M> type = new MessageType<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byIndex.put(index, type);
        byType.put(messageType, type);
    }

    /** Sends to the clients the target names (server to client). */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer recipient : target.getRecipients()) {
            deliver(encode(message), target.getDirection(), null);
        }
    }

    /** Sends from the client in this process to the server; nothing happens when it is not connected. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = NetworkRegistry.getLocalClientPlayer();
        if (sender == null) {
            return;
        }
        deliver(encode(message), NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** The message's bytes: its index as a var-int, then what its encoder writes. */
    @SuppressWarnings("unchecked")
    public synchronized <M> FriendlyByteBuf encode(M message) {
        MessageType<M> type = (MessageType<M>) byType.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Message type " + message.getClass().getName() + " is not registered on channel " + name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(type.index());
        type.encoder().accept(message, buffer);
        return buffer;
    }

    /**
     * The receiving side: reads the index, checks the message may travel this way, decodes and
     * handles it. Returns false when the message was dropped.
     */
    public boolean deliver(FriendlyByteBuf buffer, NetworkDirection direction, ServerPlayer sender) {
        MessageType<?> type;
        synchronized (this) {
            type = byIndex.get(buffer.m_130242_());
        }
        if (type == null) {
            return false;
        }
        return handle(type, buffer, direction, sender);
    }

    private <M> boolean handle(MessageType<M> type, FriendlyByteBuf buffer, NetworkDirection direction, ServerPlayer sender) {
        if (type.direction().isPresent() && type.direction().get() != direction) {
            return false;
        }
        M message = type.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        type.handler().accept(message, () -> context);
        return context.getPacketHandled();
    }
}
