// Stand-in for Forge's SimpleChannel (host code that cannot be had here).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A channel of indexed messages. Sending encodes the message (index as a var-int, then its own
 * encoder) into a FriendlyByteBuf; the receiving side, in this same process, reads the index,
 * decodes and calls the handler with a context carrying the direction and sender. A message may
 * travel only the way it was registered for; the other way it is refused.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);
    /** How many of the latest messages a connection keeps. */
    private static final int KEPT_MESSAGES = 1024;

    private record MessageType<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                  Function<FriendlyByteBuf, M> decoder,
                                  BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                  Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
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

    /**
     * Sends to the clients the target names (server to client), skipping players who have left.
     * Each recipient's client decodes the bytes, and its connection keeps the decoded message;
     * the client in this process (the one playing as {@link NetworkRegistry#getLocalClientPlayer()})
     * also handles it. Other players' clients are not in this process, so their messages are only
     * kept.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            throw new IllegalArgumentException("A packet target sends to clients only");
        }
        for (ServerPlayer recipient : target.getRecipients()) {
            if (!isConnected(recipient)) {
                continue;
            }
            boolean localClient = recipient == NetworkRegistry.getLocalClientPlayer();
            Object received = receive(encode(message), NetworkDirection.PLAY_TO_CLIENT, null, localClient);
            if (received != null) {
                List<Object> kept = recipient.f_8906_.channelMessages();
                kept.add(received);
                if (kept.size() > KEPT_MESSAGES) {
                    kept.remove(0);
                }
            }
        }
    }

    /**
     * Sends from the client in this process to the server, where the player it plays as is the
     * sender; nothing happens while that client is not connected.
     */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = NetworkRegistry.getLocalClientPlayer();
        if (sender == null || !isConnected(sender)) {
            return;
        }
        receive(encode(message), NetworkDirection.PLAY_TO_SERVER, sender, true);
    }

    /** A player's connection is open while it is on its server's player list. */
    private static boolean isConnected(ServerPlayer player) {
        return player.server.m_6846_().m_11259_(player.m_20148_()) == player;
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
     * The receiving side: reads the index, refuses a message that may not travel this way,
     * decodes it and, when this side handles it, calls its handler with a context carrying the
     * direction and sender. A decoder's or handler's failure stays on the receiving side (it is
     * logged). Returns the decoded message, or null when the message was refused or unreadable.
     */
    public Object receive(FriendlyByteBuf buffer, NetworkDirection direction, ServerPlayer sender, boolean handle) {
        int index = buffer.m_130242_();
        MessageType<?> type;
        synchronized (this) {
            type = byIndex.get(index);
        }
        if (type == null) {
            LOGGER.error("Refused message with unknown index {} on channel {}", index, name);
            return null;
        }
        if (type.direction().isPresent() && type.direction().get() != direction) {
            LOGGER.error("Refused message {} on channel {}: it may not travel {}", type.type().getSimpleName(), name, direction);
            return null;
        }
        return decodeAndHandle(type, buffer, direction, sender, handle);
    }

    private <M> M decodeAndHandle(MessageType<M> type, FriendlyByteBuf buffer, NetworkDirection direction,
                                  ServerPlayer sender, boolean handle) {
        M message;
        try {
            message = type.decoder().apply(buffer);
        } catch (RuntimeException e) {
            LOGGER.error("Failed to decode message {} on channel {}", type.type().getSimpleName(), name, e);
            return null;
        }
        if (buffer.readableBytes() > 0) {
            LOGGER.error("Message {} on channel {} left {} bytes unread", type.type().getSimpleName(), name, buffer.readableBytes());
        }
        if (handle) {
            NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
            try {
                type.handler().accept(message, () -> context);
            } catch (RuntimeException e) {
                LOGGER.error("Failed to handle message {} on channel {}", type.type().getSimpleName(), name, e);
            }
            if (!context.getPacketHandled()) {
                LOGGER.warn("Message {} on channel {} was not marked handled", type.type().getSimpleName(), name);
            }
        }
        return message;
    }
}
