// Stand-in for Minecraft's dedicated server Main (host code that cannot be had here).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.mojang.logging.LogUtils;
import org.slf4j.Logger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;

/**
 * The dedicated server, run in the working folder: loads the mods on the class path through the
 * loader, reads the data packs (the mods' {@code data/} and {@code world/datapacks/*}), makes an
 * overworld with a flat floor, starts, then ticks twenty times a second. Each line typed on standard
 * input runs as a console command (permission 4) and its reply is printed; {@code stop} saves and ends.
 * The world (game rules, day time, entities) is kept in {@code world/level.dat} between runs.
 */
public final class Main {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Where new players appear: on top of the floor at the world's centre. */
    public static final BlockPos SPAWN = new BlockPos(0, -60, 0);
    /** The floor covers x and z from -FLOOR_RADIUS to FLOOR_RADIUS - 1. */
    public static final int FLOOR_RADIUS = 32;
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
    private static final String LEVEL_FILE = "level.dat";

    private Main() {
    }

    public static void main(String[] args) {
        Path runDir = Path.of("").toAbsolutePath();
        MinecraftServer server;
        try {
            server = startServer(runDir, Main.class.getClassLoader());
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
        Thread console = new Thread(() -> readConsole(server), "Server console handler");
        console.setDaemon(true);
        console.start();
        int status = 0;
        try {
            runLoop(server);
        } catch (RuntimeException | Error e) {
            LOGGER.error("Encountered an unexpected exception", e);
            status = 1;
        }
        LOGGER.info("Stopping server");
        server.stopServer();
        save(server, runDir);
        System.exit(status);
    }

    /** Loads the mods, the data packs and the overworld, and starts a server in runDir (config/ and world/ under it). */
    public static MinecraftServer startServer(Path runDir, ClassLoader loader) throws IOException {
        ModLoader.loadMods(loader, Dist.DEDICATED_SERVER, runDir.resolve("config"));
        Path worldDir = runDir.resolve("world");
        Files.createDirectories(worldDir.resolve("datapacks"));
        RegistryAccess registries = DataPackRegistries.load(dataRoots(loader, worldDir));
        MinecraftServer server = new MinecraftServer(registries);
        server.setServerThread(Thread.currentThread());
        server.setDataPacks(() -> dataRoots(loader, worldDir));
        server.reloadResources();
        layFloor(server.overworld());
        server.setSpawnPos(SPAWN);
        loadWorld(server, worldDir);
        server.startServer();
        return server;
    }

    /** The data roots: the mods' on the class path, then the world's data packs (read again at each reload). */
    private static List<Path> dataRoots(ClassLoader loader, Path worldDir) throws IOException {
        List<Path> roots = new ArrayList<>(DataPackRegistries.classpathDataRoots(loader));
        roots.addAll(DataPackRegistries.worldDataPacks(worldDir));
        return roots;
    }

    /** Bedrock with three layers of stone on it; the top is at SPAWN's height. */
    private static void layFloor(ServerLevel level) {
        for (int x = -FLOOR_RADIUS; x < FLOOR_RADIUS; x++) {
            for (int z = -FLOOR_RADIUS; z < FLOOR_RADIUS; z++) {
                level.m_7731_(new BlockPos(x, SPAWN.m_123342_() - 4, z), Blocks.f_50752_.m_49966_(), 2);
                for (int y = SPAWN.m_123342_() - 3; y < SPAWN.m_123342_(); y++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 2);
                }
            }
        }
    }

    /** Ticks at 20 per second until halted; queued tasks (console commands) run between ticks. */
    public static void runLoop(MinecraftServer server) {
        server.setServerThread(Thread.currentThread());
        long nextTick = System.nanoTime();
        while (server.isRunning()) {
            server.runAllTasks();
            if (!server.isRunning()) {
                break;
            }
            long tickEnd = nextTick + TICK_NANOS;
            server.tickServer(() -> System.nanoTime() < tickEnd);
            if (server.m_129921_() % 20 == 0) {
                ModLoader.reloadChangedConfigs();
            }
            nextTick += TICK_NANOS;
            long wait = nextTick - System.nanoTime();
            if (wait < -TimeUnit.SECONDS.toNanos(2)) {
                LOGGER.warn("Can't keep up! Running {} ms behind", TimeUnit.NANOSECONDS.toMillis(-wait));
                nextTick = System.nanoTime();
            } else if (wait > 0) {
                try {
                    TimeUnit.NANOSECONDS.sleep(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    server.halt();
                }
            }
        }
    }

    private static void readConsole(MinecraftServer server) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String command = line.trim();
                if (!command.isEmpty()) {
                    server.execute(() -> server.m_129892_().m_230957_(server.m_129893_(), command));
                }
            }
        } catch (IOException e) {
            LOGGER.error("Exception handling console input", e);
        }
    }

    /** Saves as {@link #save(MinecraftServer, Path)} in the working folder, the run folder of both mains. */
    public static void save(MinecraftServer server) {
        save(server, Path.of("").toAbsolutePath());
    }

    /** Saves the mods' config files and the world (its game rules, day time and entities, players aside). */
    public static void save(MinecraftServer server, Path runDir) {
        LOGGER.info("Saving");
        for (ModContainer container : ModList.get().getMods()) {
            for (ModConfig config : container.getConfigs().values()) {
                try {
                    config.save();
                } catch (UncheckedIOException e) {
                    LOGGER.error("Could not save {}", config.getFileName(), e);
                }
            }
        }
        try {
            saveWorld(server, runDir.resolve("world"));
        } catch (IOException e) {
            LOGGER.error("Could not save the world", e);
        }
    }

    public static void saveWorld(MinecraftServer server, Path worldDir) throws IOException {
        CompoundTag root = new CompoundTag();
        CompoundTag rules = new CompoundTag();
        for (GameRules.Key<?> key : GameRules.registeredRules().keySet()) {
            rules.m_128359_(key.getId(), rule(server.getGameRules(), key).serialize());
        }
        root.m_128365_("GameRules", rules);
        ServerLevel level = server.overworld();
        root.m_128356_("DayTime", level.m_46468_());
        Registry<EntityType<?>> types = BuiltInRegistries.registry(Registries.f_256939_);
        ListTag entities = new ListTag();
        for (Entity entity : level.allEntities()) {
            CompoundTag tag = new CompoundTag();
            if (!(entity instanceof Player) && entity.save(tag)) {
                tag.m_128359_("id", types.m_7981_(entity.m_6095_()).toString());
                entities.add(tag);
            }
        }
        root.m_128365_("Entities", entities);
        Files.createDirectories(worldDir);
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(worldDir.resolve(LEVEL_FILE))))) {
            NbtIo.writeNamed(root, out);
        }
        LOGGER.info("Saved {} entities", entities.size());
    }

    /** Reads the world saved by {@link #saveWorld}, when there is one; an entity that cannot be read is skipped. */
    public static void loadWorld(MinecraftServer server, Path worldDir) throws IOException {
        Path file = worldDir.resolve(LEVEL_FILE);
        if (!Files.exists(file)) {
            return;
        }
        CompoundTag root;
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            root = NbtIo.readNamed(in);
        }
        CompoundTag rules = root.m_128469_("GameRules");
        for (GameRules.Key<?> key : GameRules.registeredRules().keySet()) {
            if (rules.m_128441_(key.getId())) {
                rule(server.getGameRules(), key).deserialize(rules.m_128461_(key.getId()));
            }
        }
        ServerLevel level = server.overworld();
        level.m_8615_(root.m_128454_("DayTime"));
        Registry<EntityType<?>> types = BuiltInRegistries.registry(Registries.f_256939_);
        ListTag entities = root.m_128437_("Entities", 10);
        int loaded = 0;
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag tag = entities.m_128728_(i);
            EntityType<?> type = types.get(ResourceLocation.tryParse(tag.m_128461_("id")));
            try {
                Entity entity = type == null ? null : type.m_20615_(level);
                if (entity == null) {
                    LOGGER.warn("Skipping entity with unknown id {}", tag.m_128461_("id"));
                    continue;
                }
                entity.load(tag);
                if (level.addLoadedEntity(entity)) {
                    loaded++;
                }
            } catch (RuntimeException e) {
                LOGGER.error("Could not load entity {}", tag.m_128461_("id"), e);
            }
        }
        LOGGER.info("Loaded {} entities from the saved world", loaded);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static GameRules.Value<?> rule(GameRules rules, GameRules.Key<?> key) {
        return rules.m_46170_((GameRules.Key) key);
    }
}
