// Stand-in for Minecraft's MinecraftServer (host code that cannot be had here).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import com.mojang.logging.LogUtils;
import org.slf4j.Logger;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * A server: its levels (the overworld first), players, game rules, registries, recipes and
 * commands, and a tick counter. {@link #tickServer} runs one tick, with its Forge tick events;
 * the loop that calls it twenty times a second is the runner's part ({@code net.minecraft.server.Main}).
 * The server is also the console's command source: its feedback is printed.
 */
public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipeManager = new RecipeManager();
    private Commands commands;
    private Thread serverThread = Thread.currentThread();
    private int tickCount;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;
    private BlockPos spawnPos = BlockPos.f_121853_;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public List<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public Commands m_129892_() {
        return commands;
    }

    public int m_129921_() {
        return tickCount;
    }

    /** Whether the caller runs on the thread that ticks this server. */
    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    public void setServerThread(Thread serverThread) {
        this.serverThread = serverThread;
    }

    /** The world spawn, where new players appear and the console stands. */
    public BlockPos getSpawnPos() {
        return spawnPos;
    }

    public void setSpawnPos(BlockPos spawnPos) {
        this.spawnPos = spawnPos;
    }

    /** Builds the command tree: the host's commands, then RegisterCommandsEvent for the rest. */
    public void buildCommands() {
        Commands built = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(built.getDispatcher()));
        this.commands = built;
    }

    private java.util.concurrent.Callable<List<java.nio.file.Path>> dataPacks = List::of;
    private Map<net.minecraft.resources.ResourceLocation, com.google.gson.JsonElement> lootTables = Map.of();

    /** Where the data packs are read at each (re)load: folders that hold a {@code data/} folder, later ones winning. */
    public void setDataPacks(java.util.concurrent.Callable<List<java.nio.file.Path>> dataPacks) {
        this.dataPacks = dataPacks;
    }

    /**
     * Reads the data packs again, as the reload command does: the recipes (through their
     * serializers; a bad file is logged and skipped) and the loot tables. Packs added to the
     * world's datapacks folder since the start are read too.
     */
    public void reloadResources() {
        List<java.nio.file.Path> roots;
        try {
            roots = dataPacks.call();
            dataPackRoots = List.copyOf(roots);
            recipeManager.apply(DataPackRegistries.readJson(roots, "recipes"));
            lootTables = Map.copyOf(DataPackRegistries.readJson(roots, "loot_tables"));
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read the data packs", e);
        }
    }

    private List<java.nio.file.Path> dataPackRoots = List.of();

    /** The data pack folders the last (re)load read. */
    public List<java.nio.file.Path> dataPackRoots() {
        return dataPackRoots;
    }

    /** The loaded loot table with this id (e.g. NS:blocks/PATH), or null. */
    public com.google.gson.JsonElement lootTable(net.minecraft.resources.ResourceLocation id) {
        return lootTables.get(id);
    }

    /** Starting: commands built, the server made current, then the start events. */
    public void startServer() {
        buildCommands();
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
        LOGGER.info("Done! The server runs {} level(s)", levels.size());
    }

    /** The console: permission 4, at the spawn in the overworld, feedback to this server's log. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, Vec3.m_82539_(spawnPos), overworld(), 4, "Server",
                Component.m_237113_("Server"), this, null);
    }

    /** Console feedback is printed on standard output. */
    @Override
    public void m_213846_(Component message) {
        System.out.println(message.getString());
    }

    @Override
    public boolean shouldInformAdmins() {
        return false;
    }

    /** Queues a task for the server thread; it runs before the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks on the calling (server) thread. */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** Asks the loop to stop after the current tick (the stop command). */
    public void halt() {
        running = false;
    }

    /** Stopping: the stopping event, then the players leave and the server is no longer current. */
    public void stopServer() {
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (net.minecraft.server.level.ServerPlayer player : List.copyOf(playerList.m_11314_())) {
            playerList.removePlayer(player);
        }
        if (ServerLifecycleHooks.getCurrentServer() == this) {
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }

    /** One server tick: the counter, then every level in order, each inside its tick events. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, hasTimeLeft, this));
        for (ServerLevel level : getAllLevels()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, hasTimeLeft));
            level.tick(hasTimeLeft);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, hasTimeLeft));
        }
        // The connections tick after the levels: each runs its player's own tick.
        for (ServerPlayer player : m_6846_().m_11314_()) {
            player.f_8906_.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, hasTimeLeft, this));
    }
}
