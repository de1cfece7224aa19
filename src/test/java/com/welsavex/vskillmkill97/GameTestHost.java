package com.welsavex.vskillmkill97;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;

/**
 * The game for tests: the mod loaded once per JVM through the stand-in loader (as the dedicated
 * server's Main does), a started server with a flat overworld, in a temporary run folder.
 * Ticks run synchronously on the calling thread.
 */
public final class GameTestHost {
    private static MinecraftServer server;
    private static Path runDir;
    private static final List<String> CONSOLE_MESSAGES = new CopyOnWriteArrayList<>();

    private GameTestHost() {
    }

    /** The running server; the first call loads the mod and starts it. */
    public static synchronized MinecraftServer server() {
        if (server == null) {
            try {
                runDir = Files.createTempDirectory("vskillmkill97-run");
                Runtime.getRuntime().addShutdownHook(new Thread(GameTestHost::deleteRunDir));
                server = Main.startServer(runDir, GameTestHost.class.getClassLoader());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        server.setServerThread(Thread.currentThread());
        return server;
    }

    /** The run folder: config/ (the mod's TOML files) and world/ (world/datapacks/NAME/data/...). */
    public static Path runDir() {
        server();
        return runDir;
    }

    public static ServerLevel level() {
        return server().overworld();
    }

    /** A player joins the host's way (PlayerList.placeNewPlayer, PlayerLoggedInEvent) at the spawn; one of the same name leaves first. */
    public static ServerPlayer joinPlayer(String name) {
        MinecraftServer running = server();
        ServerPlayer player = new ServerPlayer(running, running.overworld(), name);
        ServerPlayer previous = running.m_6846_().m_11259_(player.m_20148_());
        if (previous != null) {
            running.m_6846_().removePlayer(previous);
        }
        Vec3 spawn = Vec3.m_82539_(running.getSpawnPos());
        player.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
        running.m_6846_().placeNewPlayer(player);
        return player;
    }

    /** Runs n server ticks now, as the server loop does (queued tasks, the tick, the config watcher every second). */
    public static void tick(int n) {
        MinecraftServer running = server();
        for (int i = 0; i < n; i++) {
            running.runAllTasks();
            running.tickServer(() -> true);
            if (running.m_129921_() % 20 == 0) {
                ModLoader.reloadChangedConfigs();
            }
        }
    }

    /** Runs a command line as the source would type it; returns the command's result (0 when it failed). */
    public static int runCommand(CommandSourceStack source, String line) {
        return server().m_129892_().m_230957_(source, line);
    }

    /** The console (permission 4, at the spawn); its replies are kept in {@link #consoleMessages()}. */
    public static CommandSourceStack console() {
        MinecraftServer running = server();
        CommandSource recorder = message -> CONSOLE_MESSAGES.add(message.getString());
        return new CommandSourceStack(recorder, Vec3.m_82539_(running.getSpawnPos()), running.overworld(), 4,
                "Server", Component.m_237113_("Server"), running, null);
    }

    public static List<String> consoleMessages() {
        return List.copyOf(CONSOLE_MESSAGES);
    }

    public static void clearConsole() {
        CONSOLE_MESSAGES.clear();
    }

    /** Every player leaves and every other entity of every level is discarded. */
    public static void removeEntities() {
        MinecraftServer running = server();
        for (ServerPlayer player : List.copyOf(running.m_6846_().m_11314_())) {
            running.m_6846_().removePlayer(player);
        }
        for (ServerLevel level : running.getAllLevels()) {
            for (Entity entity : level.allEntities()) {
                entity.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
    }

    private static void deleteRunDir() {
        try (Stream<Path> files = Files.walk(runDir)) {
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                Files.deleteIfExists(file);
            }
        } catch (IOException ignored) {
            // a temporary folder; the system cleans it up otherwise
        }
    }
}
