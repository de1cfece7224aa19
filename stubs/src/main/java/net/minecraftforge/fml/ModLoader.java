// Stand-in for Forge's ModLoader (host code that cannot be had here).
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.loading.MixinHeads;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mods on a class path, in the order the game does: finds every {@code META-INF/mods.toml},
 * lists the mod ids (plus minecraft and forge), applies each mod file's mixin configs (manifest
 * {@code MixinConfigs}), builds each {@code @Mod} class with its container active and registers its
 * {@code @Mod.EventBusSubscriber} classes, fires RegisterEvent for every registry, the entity attribute
 * event, loads the configs and fires the setup events. A failure stops the load with a
 * {@link ModLoadingException}.
 */
public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    /** The scan data of the loaded mod files: annotation descriptor to the classes carrying it. */
    private static final Map<String, Set<String>> ANNOTATED = new LinkedHashMap<>();

    private static Path configDir;
    private static final Map<ModConfig, String> CONFIG_HASHES = new LinkedHashMap<>();

    private ModLoader() {
    }

    /**
     * A mod file: its root (folder or jar root), the mod ids its mods.toml declares, its @Mod classes by mod
     * id, and its @Mod.EventBusSubscriber classes with the sides they name (read from the class files, so a
     * class for the other side is never loaded).
     */
    public record ModFile(Path root, List<String> modIds, Map<String, String> modClasses, Map<String, List<String>> subscriberClasses) {
    }

    /** Thrown when a mod cannot be loaded; the game stops with this message. */
    public static class ModLoadingException extends RuntimeException {
        public ModLoadingException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** Finds the mods on the class path of the loader and loads them for the given side; configs go under configDir. */
    public static synchronized List<ModFile> loadMods(ClassLoader loader, Dist dist, Path configDirectory) {
        ModList.get().clear();
        MixinHeads.clear();
        CONFIG_HASHES.clear();
        ANNOTATED.clear();
        configDir = configDirectory;
        List<ModFile> files = discover(loader);
        loadedFiles = files;
        // Vanilla content is registered before any mod's, as the game's bootstrap does (air is id 0).
        java.util.Objects.requireNonNull(net.minecraft.world.level.block.Blocks.f_50016_);
        java.util.Objects.requireNonNull(net.minecraft.world.item.Items.f_41852_);
        net.minecraft.world.effect.MobEffects.bootstrap((id, effect) ->
                Registry.register(BuiltInRegistries.f_256974_, new net.minecraft.resources.ResourceLocation(id), effect));
        ModList.get().addMod(new ModContainer("minecraft"));
        ModContainer forge = new ModContainer(ForgeMod.MOD_ID);
        ModList.get().addMod(forge);
        withContainer(forge, () -> ForgeMod.register(forge.getEventBus()));
        List<ModContainer> containers = new ArrayList<>();
        // Mods are listed, built and sent events in the order the class loader returns their
        // mods.toml files, whereas Forge's loader sorts mods by their declared dependencies.
        for (ModFile file : files) {
            for (String modId : file.modIds()) {
                ModContainer container = new ModContainer(modId);
                ModList.get().addMod(container);
                containers.add(container);
            }
        }
        for (ModFile file : files) {
            for (String mixinConfig : mixinConfigs(file.root())) {
                MixinHeads.applyConfig(mixinConfig, loader);
            }
        }
        for (ModFile file : files) {
            for (String modId : file.modIds()) {
                construct(ModList.get().getModContainerById(modId).orElseThrow(), file, loader, dist);
            }
        }
        List<ModContainer> registering = new ArrayList<>();
        registering.add(forge);
        registering.addAll(containers);
        for (ResourceKey<? extends Registry<?>> key : GameData.registrationOrder()) {
            postToAll(registering, () -> new RegisterEvent(key));
        }
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        postToAll(containers, () -> new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        for (ModContainer container : containers) {
            for (ModConfig config : container.getConfigs().values()) {
                withContainer(container, () -> config.load(configDirectory));
                CONFIG_HASHES.put(config, hash(configDirectory.resolve(config.getFileName())));
            }
        }
        postSetup(containers, new FMLCommonSetupEvent());
        loadedDist = dist;
        if (dist.isClient()) {
            postSetup(containers, new FMLClientSetupEvent());
        }
        buildCreativeTabs();
        LOGGER.info("Loaded mods {}", ModList.get().getMods().stream().map(ModContainer::getModId).toList());
        return files;
    }

    /** Reloads every loaded config whose file changed since it was last read (Forge's config watcher). */
    public static synchronized int reloadChangedConfigs() {
        // Nothing reloads until this is called, and then only files whose SHA-256 differs from the
        // last read; Forge's loader watches the config files and reloads them by itself.
        int reloaded = 0;
        for (Map.Entry<ModConfig, String> entry : CONFIG_HASHES.entrySet()) {
            ModConfig config = entry.getKey();
            String now = hash(configDir.resolve(config.getFileName()));
            if (!now.equals(entry.getValue())) {
                LOGGER.info("Config file {} changed, reloading", config.getFileName());
                ModContainer container = ModList.get().getModContainerById(config.getModId()).orElseThrow();
                withContainer(container, config::reload);
                entry.setValue(hash(configDir.resolve(config.getFileName())));
                reloaded++;
            }
        }
        return reloaded;
    }

    /** Builds the contents of every registered creative tab, as the game does once the items exist. */
    public static void buildCreativeTabs() {
        // Each tab is built once here, while in the game tab contents are rebuilt whenever the
        // enabled features or the operator-items setting change.
        for (CreativeModeTab tab : BuiltInRegistries.registry(Registries.f_279569_)) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        }
    }

    private static void construct(ModContainer container, ModFile file, ClassLoader loader, Dist dist) {
        String className = file.modClasses().get(container.getModId());
        if (className == null) {
            throw new ModLoadingException("Mod " + container.getModId() + " has no @Mod class in " + file.root(), null);
        }
        withContainer(container, () -> {
            try {
                Class<?> modClass = Class.forName(className, true, loader);
                container.setMod(modClass.getDeclaredConstructor().newInstance());
                AutomaticEventSubscriber.inject(container, subscribers(file, loader, sides -> sides.contains(dist.name())), dist);
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw new ModLoadingException("Mod " + container.getModId() + " failed to load: " + cause.getMessage(), cause);
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new ModLoadingException("Mod " + container.getModId() + " could not be built: " + e, e);
            }
        });
    }

    private static void postToAll(List<ModContainer> containers, java.util.function.Supplier<Event> event) {
        for (ModContainer container : containers) {
            Event posted = event.get();
            withContainer(container, () -> container.getEventBus().post(posted));
        }
    }

    /** The side the mods were last loaded for, and their files. */
    private static Dist loadedDist;
    private static List<ModFile> loadedFiles = List.of();

    /**
     * The client side of a process whose mods were loaded for the dedicated server (a test JVM
     * that started its server first): registers the subscribers that are for the client only and
     * posts FMLClientSetupEvent, as a client load would have done. Nothing happens when the mods
     * were loaded for the client already.
     */
    public static synchronized void loadClientSide(ClassLoader loader) {
        if (loadedDist == null || loadedDist.isClient()) {
            return;
        }
        List<ModContainer> containers = new ArrayList<>();
        for (ModFile file : loadedFiles) {
            for (String modId : file.modIds()) {
                ModContainer container = ModList.get().getModContainerById(modId).orElseThrow();
                containers.add(container);
                withContainer(container, () -> {
                    try {
                        AutomaticEventSubscriber.inject(container, subscribers(file, loader,
                                sides -> sides.contains(Dist.CLIENT.name()) && !sides.contains(loadedDist.name())), Dist.CLIENT);
                    } catch (ClassNotFoundException e) {
                        throw new ModLoadingException("A client subscriber of " + modId + " could not be loaded", e);
                    }
                });
            }
        }
        loadedDist = Dist.CLIENT;
        postSetup(containers, new FMLClientSetupEvent());
    }

    /** The @Mod.EventBusSubscriber classes of a mod file whose sides pass the test, loaded and initialised. */
    private static List<Class<?>> subscribers(ModFile file, ClassLoader loader, Predicate<List<String>> forSides)
            throws ClassNotFoundException {
        List<Class<?>> found = new ArrayList<>();
        for (Map.Entry<String, List<String>> subscriber : file.subscriberClasses().entrySet()) {
            if (forSides.test(subscriber.getValue())) {
                found.add(Class.forName(subscriber.getKey(), true, loader));
            }
        }
        return found;
    }

    /**
     * Setup events go to one mod after another on the calling thread here, whereas Forge
     * dispatches these parallel events to mods on worker threads.
     */
    private static void postSetup(List<ModContainer> containers, ParallelDispatchEvent event) {
        for (ModContainer container : containers) {
            withContainer(container, () -> {
                container.getEventBus().post(event);
                event.runEnqueuedWork();
            });
        }
    }

    /**
     * The first failure stops the whole load here, while Forge's loader gathers the errors of the
     * mods in a stage and reports them together.
     */
    private static void withContainer(ModContainer container, Runnable action) {
        ModLoadingContext context = ModLoadingContext.get();
        context.setActiveContainer(container);
        try {
            action.run();
        } catch (ModLoadingException e) {
            throw e;
        } catch (RuntimeException | Error e) {
            throw new ModLoadingException("Mod " + container.getModId() + " failed to load: " + e.getMessage(), e);
        } finally {
            context.setActiveContainer(null);
        }
    }

    /** The classes of the loaded mod files that carry the annotation, as the scan found them (loaded, not initialised). */
    public static synchronized List<Class<?>> annotatedClasses(Class<? extends Annotation> annotation,
            ClassLoader loader) {
        List<Class<?>> found = new ArrayList<>();
        for (String name : ANNOTATED.getOrDefault(Type.getDescriptor(annotation), Set.of())) {
            try {
                found.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError exception) {
                throw new IllegalStateException("Cannot load scanned class " + name, exception);
            }
        }
        return found;
    }

    // ---- discovery ----

    private static List<ModFile> discover(ClassLoader loader) {
        List<ModFile> files = new ArrayList<>();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                Path toml = toPath(tomls.nextElement());
                Path root = toml.getParent().getParent();
                List<String> modIds = readModIds(toml);
                Map<String, String> modClasses = new HashMap<>();
                Map<String, List<String>> subscribers = new LinkedHashMap<>();
                scanClasses(root, modClasses, subscribers);
                files.add(new ModFile(root, modIds, modClasses, subscribers));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return files;
    }

    /** The path of a class-path resource, inside its jar or folder. */
    public static Path toPath(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                FileSystem fileSystem;
                try {
                    fileSystem = FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException alreadyOpen) {
                    fileSystem = FileSystems.getFileSystem(uri);
                }
                return fileSystem.provider().getPath(uri);
            }
            return Path.of(uri);
        } catch (URISyntaxException e) {
            throw new IOException("Bad resource URL " + url, e);
        }
    }

    private static List<String> readModIds(Path toml) throws IOException {
        Config config;
        try (Reader reader = Files.newBufferedReader(toml, StandardCharsets.UTF_8)) {
            config = new TomlParser().parse(reader);
        }
        List<Config> mods = config.get("mods");
        if (mods == null || mods.isEmpty()) {
            throw new ModLoadingException(toml + " declares no [[mods]]", null);
        }
        List<String> ids = new ArrayList<>();
        for (Config mod : mods) {
            String id = mod.get("modId");
            if (id == null || !id.matches("[a-z][a-z0-9_]{1,63}")) {
                throw new ModLoadingException(toml + " has an invalid modId " + id, null);
            }
            ids.add(id);
        }
        return ids;
    }

    /** Reads only the class-level annotations of every class under the root. */
    private static void scanClasses(Path root, Map<String, String> modClasses, Map<String, List<String>> subscribers) throws IOException {
        List<Path> classFiles;
        try (Stream<Path> walked = Files.walk(root)) {
            classFiles = walked.filter(path -> path.toString().endsWith(".class")).sorted().toList();
        }
        for (Path classFile : classFiles) {
            byte[] bytes = Files.readAllBytes(classFile);
            new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
                private String name;

                @Override
                public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                    this.name = name.replace('/', '.');
                }

                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    ANNOTATED.computeIfAbsent(descriptor, key -> new LinkedHashSet<>()).add(name);
                    if (SUBSCRIBER_ANNOTATION.equals(descriptor)) {
                        List<String> sides = new ArrayList<>(List.of(Dist.CLIENT.name(), Dist.DEDICATED_SERVER.name()));
                        subscribers.put(name, sides);
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public AnnotationVisitor visitArray(String key) {
                                if (!"value".equals(key)) {
                                    return null;
                                }
                                sides.clear();
                                return new AnnotationVisitor(Opcodes.ASM9) {
                                    @Override
                                    public void visitEnum(String ignored, String enumDescriptor, String value) {
                                        sides.add(value);
                                    }
                                };
                            }
                        };
                    } else if (MOD_ANNOTATION.equals(descriptor)) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String key, Object value) {
                                if ("value".equals(key)) {
                                    modClasses.put((String) value, name);
                                }
                            }
                        };
                    }
                    return null;
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
    }

    private static List<String> mixinConfigs(Path root) {
        Path manifestFile = root.resolve("META-INF/MANIFEST.MF");
        if (!Files.isRegularFile(manifestFile)) {
            return List.of();
        }
        try (InputStream in = Files.newInputStream(manifestFile)) {
            String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
            return value == null ? List.of() : Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String hash(Path file) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.exists(file) ? Files.readAllBytes(file) : new byte[0]);
            return java.util.HexFormat.of().formatHex(digest);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
