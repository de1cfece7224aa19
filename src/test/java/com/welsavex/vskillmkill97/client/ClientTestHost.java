package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.GameTestHost;

import com.welsavex.vskillmkill97.network.ButtonOfAnnihilationCooldownPayload;
import com.welsavex.vskillmkill97.network.GreatSwordStunPayload;
import com.welsavex.vskillmkill97.network.ModPayloads;
import com.welsavex.vskillmkill97.network.PlayerNukeFlashPayload;
import com.welsavex.vskillmkill97.network.SingulariumProtectorShieldPayload;
import com.welsavex.vskillmkill97.network.SpacetimeSwordTimeStopPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;

/**
 * Single player for the client tests: the test host's server, the client side of the mod loaded
 * (as net.minecraft.client.main.Main does) and one local player joined; ticks run the server's
 * tick, then the client's.
 */
final class ClientTestHost {
    static final String PLAYER = "ClientTester";
    private static Minecraft minecraft;
    private static ServerPlayer player;

    private ClientTestHost() {
    }

    /** The client, joined as the local player (joined again when a test removed it). */
    static synchronized Minecraft client() {
        MinecraftServer server = GameTestHost.server();
        if (minecraft == null || Minecraft.m_91087_() != minecraft) {
            minecraft = Main.startClient(ClientTestHost.class.getClassLoader());
            player = null;
        }
        if (player == null || player.m_213877_() || server.m_6846_().m_11259_(player.m_20148_()) != player
                || NetworkRegistry.getLocalClientPlayer() != player) {
            player = GameTestHost.joinPlayer(PLAYER);
            player.setPermissionLevel(4);
            minecraft.joinServer(player);
        }
        return minecraft;
    }

    /**
     * A fresh start for a test: the mod keeps its client states in statics, so what other tests'
     * servers sent is cleared the server's way, then the client runs until the fades are over.
     */
    static void reset() {
        ServerPlayer joined = player();
        GameTestHost.runCommand(GameTestHost.console(), "vskillmkill97 clear");
        for (int mode : new int[] {SpacetimeSwordTimeStopPayload.MODE_WORLD, SpacetimeSwordTimeStopPayload.MODE_SPACE_SLASH}) {
            ModPayloads.sendToPlayer(joined, new SpacetimeSwordTimeStopPayload(mode, SpacetimeSwordTimeStopPayload.PHASE_IDLE,
                    false, joined.m_20148_(), 0.0D, 0.0D, 0.0D, 0));
        }
        ModPayloads.sendToPlayer(joined, new GreatSwordStunPayload(false));
        ModPayloads.sendToPlayer(joined, new SingulariumProtectorShieldPayload(false, 0.0F, 0, 0, 0, 0));
        ModPayloads.sendToPlayer(joined, new ButtonOfAnnihilationCooldownPayload(0, 0));
        ModPayloads.sendToPlayer(joined, new PlayerNukeFlashPayload(0));
        for (int i = 0; i < 60; i++) {
            minecraft.tick();
        }
    }

    static ServerPlayer player() {
        client();
        return player;
    }

    /** n game ticks: the server's, then the client's. */
    static void tick(int n) {
        Minecraft client = client();
        for (int i = 0; i < n; i++) {
            GameTestHost.tick(1);
            client.tick();
        }
    }

    static void frame() {
        client().renderFrame(0.0F);
    }
}
