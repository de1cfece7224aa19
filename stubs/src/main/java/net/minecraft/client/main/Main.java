// Stand-in for Minecraft's client Main (host code that cannot be had here).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.mojang.logging.LogUtils;
import org.slf4j.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;

/**
 * Single player without a window, run in the working folder: the integrated server starts as the
 * dedicated server does (mods, data packs, a flat overworld), the client side of the mods loads,
 * the client joins as one local player ("Player", or the first argument) and then runs twenty
 * ticks a second, the server's tick, the client's tick and a frame each. Each line typed on
 * standard input runs as that player's command (cheats on: permission 4) and the messages the
 * player gets are printed; {@code stop} ends the game.
 */
public final class Main {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    private Main() {
    }

    public static void main(String[] args) {
        Path runDir = Path.of("").toAbsolutePath();
        String name = args.length > 0 ? args[0] : "Player";
        MinecraftServer server;
        Minecraft minecraft;
        ServerPlayer player;
        try {
            server = net.minecraft.server.Main.startServer(runDir, Main.class.getClassLoader());
            minecraft = startClient(Main.class.getClassLoader());
            player = joinLocalPlayer(server, minecraft, name);
        } catch (ModLoader.ModLoadingException e) {
            LOGGER.error("Failed to load mods: {}", e.getMessage(), e);
            System.err.println("Failed to load mods: " + e.getMessage());
            System.exit(1);
            return;
        } catch (IOException e) {
            LOGGER.error("Failed to read the data packs", e);
            System.exit(1);
            return;
        }
        Thread console = new Thread(() -> readCommands(server, player), "Client chat input");
        console.setDaemon(true);
        console.start();
        int status = 0;
        try {
            runLoop(server, minecraft, player);
        } catch (RuntimeException | Error e) {
            LOGGER.error("Encountered an unexpected exception", e);
            status = 1;
        }
        LOGGER.info("Stopping!");
        server.stopServer();
        net.minecraft.server.Main.save(server);
        System.exit(status);
    }

    /** The client side of the loaded mods, then the client itself (key mappings and the resource reload). */
    public static Minecraft startClient(ClassLoader loader) {
        ModLoader.loadClientSide(loader);
        return new Minecraft(ResourceProvider.CLASSPATH, 854, 480);
    }

    /** The local player joins the integrated server at its spawn, and the client joins as that player. */
    public static ServerPlayer joinLocalPlayer(MinecraftServer server, Minecraft minecraft, String name) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        Vec3 spawn = Vec3.m_82539_(server.getSpawnPos());
        player.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
        player.setPermissionLevel(4);
        // The client is connected before the login, so what the server sends at login reaches it.
        minecraft.joinServer(player);
        server.m_6846_().placeNewPlayer(player);
        return player;
    }

    private static void runLoop(MinecraftServer server, Minecraft minecraft, ServerPlayer player) {
        server.setServerThread(Thread.currentThread());
        long nextTick = System.nanoTime();
        int printed = 0;
        while (server.isRunning()) {
            server.runAllTasks();
            if (!server.isRunning()) {
                break;
            }
            server.tickServer(() -> true);
            minecraft.tick();
            minecraft.renderFrame(0.0F);
            if (server.m_129921_() % 20 == 0) {
                ModLoader.reloadChangedConfigs();
            }
            List<Component> messages = player.systemMessages();
            for (; printed < messages.size(); printed++) {
                System.out.println(messages.get(printed).getString());
            }
            nextTick += TICK_NANOS;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) {
                try {
                    TimeUnit.NANOSECONDS.sleep(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    server.halt();
                }
            } else if (wait < -TimeUnit.SECONDS.toNanos(2)) {
                nextTick = System.nanoTime();
            }
        }
    }

    private static void readCommands(MinecraftServer server, ServerPlayer player) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String command = line.trim();
                if (command.startsWith("/")) {
                    command = command.substring(1);
                }
                if (command.equals("stop")) {
                    server.execute(server::halt);
                } else if (!command.isEmpty()) {
                    String typed = command;
                    server.execute(() -> server.m_129892_().m_230957_(player.m_20203_(), typed));
                }
            }
        } catch (IOException e) {
            LOGGER.error("Exception reading chat input", e);
        }
    }
}
