/*
 * Owns the mod's single network channel, registers every message type on it and wraps the four
 * ways the code sends messages. register must run before any send, since the channel only knows
 * the classes registered with it. Nine message types go from server to client. Two,
 * ToggleDeviumModePayload and ConfigureLargeCraftingFiltersPayload, go from client to server.
 */
package com.welsavex.vskillmkill97.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModPayloads {
    /**
     * Both sides compare this string with equals, so a client and a server holding different
     * values refuse each other.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("vskillmkill97", "main"))
            .networkProtocolVersion(() -> PROTOCOL_VERSION)
            .clientAcceptedVersions(PROTOCOL_VERSION::equals)
            .serverAcceptedVersions(PROTOCOL_VERSION::equals)
            .simpleChannel();

    private ModPayloads() {
    }

    public static void register() {
        // Ids are handed out in call order starting at 0, so GreatSwordStunPayload gets 0 and
        // ConfigureLargeCraftingFiltersPayload gets 10. Inserting or reordering a line shifts
        // every later id, so both sides must run the same sequence.
        int id = 0;
        CHANNEL.registerMessage(id++, GreatSwordStunPayload.class, GreatSwordStunPayload::encode, GreatSwordStunPayload::decode, GreatSwordStunPayload::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, PlayerStatusTintPayload.class, PlayerStatusTintPayload::encode, PlayerStatusTintPayload::decode, PlayerStatusTintPayload::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SingulariumProtectorShieldPayload.class, SingulariumProtectorShieldPayload::encode, SingulariumProtectorShieldPayload::decode, SingulariumProtectorShieldPayload::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SpacetimeSwordTimeStopPayload.class, SpacetimeSwordTimeStopPayload::encode, SpacetimeSwordTimeStopPayload::decode, SpacetimeSwordTimeStopPayload::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SpacetimeSwordCooldownPayload.class, SpacetimeSwordCooldownPayload::encode, SpacetimeSwordCooldownPayload::decode, SpacetimeSwordCooldownPayload::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, LongBowDeathRayCooldownPayload.class, LongBowDeathRayCooldownPayload::encode, LongBowDeathRayCooldownPayload::decode, LongBowDeathRayCooldownPayload::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ButtonOfAnnihilationCooldownPayload.class, ButtonOfAnnihilationCooldownPayload::encode, ButtonOfAnnihilationCooldownPayload::decode, ButtonOfAnnihilationCooldownPayload::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, PlayerNukeFlashPayload.class, PlayerNukeFlashPayload::encode, PlayerNukeFlashPayload::decode, PlayerNukeFlashPayload::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, DeathRayChargeSoundPayload.class, DeathRayChargeSoundPayload::encode, DeathRayChargeSoundPayload::decode, DeathRayChargeSoundPayload::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ToggleDeviumModePayload.class, ToggleDeviumModePayload::encode, ToggleDeviumModePayload::decode, ToggleDeviumModePayload::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ConfigureLargeCraftingFiltersPayload.class, ConfigureLargeCraftingFiltersPayload::encode, ConfigureLargeCraftingFiltersPayload::decode, ConfigureLargeCraftingFiltersPayload::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public static void sendToPlayer(ServerPlayer player, Object payload) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }

    public static void sendToServer(Object payload) {
        CHANNEL.sendToServer(payload);
    }

    public static void sendToTrackingAndSelf(Entity entity, Object payload) {
        // Reaches every client tracking the entity and, when the entity is a player, that player
        // too.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), payload);
    }

    public static void sendToDimension(ServerLevel level, Object payload) {
        // The level's method reference is the supplier of the target dimension, so every player in
        // that level receives the payload.
        CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), payload);
    }
}
