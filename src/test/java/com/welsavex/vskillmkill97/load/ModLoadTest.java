/*
 * The first test inspects the already loaded host: the mod instance, every static RegistryObject
 * in nine registry holders, the compressed block items, the game-bus listeners owned by lambdas in
 * VsWelsavex, the network channel and the command's children. The second writes a tiny mod named
 * minchancraft, a mods.toml plus an ASM-built class, into a temporary root. It loads a fresh
 * IsolatedGame with that root first on the path and expects the load to fail with an exact
 * message, without writing the config file.
 */
package com.welsavex.vskillmkill97.load;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.mojang.brigadier.tree.CommandNode;
import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.VsWelsavex;
import com.welsavex.vskillmkill97.network.ModPayloads;
import com.welsavex.vskillmkill97.registry.ModBlockEntities;
import com.welsavex.vskillmkill97.registry.ModBlocks;
import com.welsavex.vskillmkill97.registry.ModCreativeModeTabs;
import com.welsavex.vskillmkill97.registry.ModEnchantments;
import com.welsavex.vskillmkill97.registry.ModEntities;
import com.welsavex.vskillmkill97.registry.ModItems;
import com.welsavex.vskillmkill97.registry.ModMenus;
import com.welsavex.vskillmkill97.registry.ModRecipes;
import com.welsavex.vskillmkill97.registry.ModSounds;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/** The mod loaded the host's way joins all its parts; a loaded minchancraft stops the load. */
class ModLoadTest {
    @Test
    void loaderJoinsRegistriesListenersChannelAndCommands() throws Exception {
        // The command node the mod registers under vskillmkill97 in the server's dispatcher.
        CommandNode<CommandSourceStack> root = GameTestHost.server().m_129892_().getDispatcher().getRoot().getChild("vskillmkill97");

        assertInstanceOf(VsWelsavex.class, ModList.get().getModContainerById(VsWelsavex.MOD_ID).orElseThrow().getMod());
        int filled = 0;
        for (Class<?> holder : List.of(ModBlocks.class, ModBlockEntities.class, ModEntities.class, ModItems.class,
                ModMenus.class, ModRecipes.class, ModCreativeModeTabs.class, ModSounds.class, ModEnchantments.class)) {
            for (Field field : holder.getDeclaredFields()) {
                // The type check is exact, so a field declared with any other type is not counted.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == RegistryObject.class) {
                    // setAccessible lets private fields be read too.
                    field.setAccessible(true);
                    assertTrue(((RegistryObject<?>) field.get(null)).isPresent(), field.toString());
                    filled++;
                }
            }
        }
        // Every compressed block id must also have its item registered.
        for (String id : ModBlocks.compressedBlockIds()) {
            assertTrue(ModItems.compressedBlockItem(id).isPresent(), id);
        }
        // Requiring more than 50 stops the loop from passing with nothing checked if the field
        // scan finds no matches.
        assertTrue(filled > 50, "registry objects found: " + filled);
        assertEquals(108, ModBlocks.compressedBlockIds().size());

        // Only owners whose class name starts with VsWelsavex's name plus "$$Lambda" count, which
        // means lambdas defined in VsWelsavex; exactly 60 are expected.
        long gameBusListeners = ((EventBus) MinecraftForge.EVENT_BUS).listenerOwners().stream()
                .filter(owner -> owner.getClass().getName().startsWith(VsWelsavex.class.getName() + "$$Lambda"))
                .count();
        assertEquals(60, gameBusListeners);
        assertTrue(NetworkRegistry.getChannels().contains(ModPayloads.CHANNEL));
        // Compared as a set, so order is ignored, but any extra or missing subcommand fails.
        assertEquals(Set.of("summon", "skill", "clear", "config", "warning", "health", "tp"),
                root.getChildren().stream().map(CommandNode::getName).collect(Collectors.toSet()));
    }

    /** A fresh game with a mod file declaring minchancraft next to this mod. */
    @Test
    void minchancraftStopsTheLoad(@TempDir Path extra) throws Exception {
        Files.createDirectories(extra.resolve("META-INF"));
        // A minimal mods.toml declaring a single mod with id minchancraft; loaderVersion [47,)
        // accepts 47 and up.
        Files.writeString(extra.resolve("META-INF/mods.toml"),
                "modLoader=\"javafml\"\nloaderVersion=\"[47,)\"\nlicense=\"test\"\n[[mods]]\nmodId=\"minchancraft\"\n");
        Files.createDirectories(extra.resolve("minchancraft"));
        // The class file sits under its package path, so the loader resolves
        // minchancraft.Minchancraft from the extra root.
        Files.write(extra.resolve("minchancraft/Minchancraft.class"), emptyModClass("minchancraft/Minchancraft", "minchancraft"));
        try (IsolatedGame game = new IsolatedGame(extra)) {
            // loadMods rethrows the cause of the reflective call, so this sees the loader's own
            // exception.
            Throwable failure = assertThrows(Throwable.class, () -> game.loadMods(extra.resolve("config")));

            // The exception class is compared by name, because it comes from the isolated class
            // loader and is not the same Class as the one visible here.
            assertEquals("net.minecraftforge.fml.ModLoader$ModLoadingException", failure.getClass().getName());
            assertEquals("Mod vskillmkill97 failed to load: VS welsavex cannot load with incompatible mod 'minchancraft'. "
                    + "Remove one of the two mods before starting Minecraft.", failure.getMessage());
            // No config file shows that the load stopped before any config was written.
            assertTrue(Files.notExists(extra.resolve("config/vskillmkill97-common.toml")));
        }
    }

    private static byte[] emptyModClass(String internalName, String modId) {
        // Flags 0 turn off automatic frame and max computation, so visitMaxs(1, 1) must give the
        // stack slot for ALOAD and the single local, this.
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, internalName, null, "java/lang/Object", null);
        // true marks the annotation as runtime-visible in the class file.
        var annotation = writer.visitAnnotation("Lnet/minecraftforge/fml/common/Mod;", true);
        annotation.visit("value", modId);
        annotation.visitEnd();
        MethodVisitor constructor = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        constructor.visitCode();
        constructor.visitVarInsn(Opcodes.ALOAD, 0);
        constructor.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
        constructor.visitInsn(Opcodes.RETURN);
        constructor.visitMaxs(1, 1);
        constructor.visitEnd();
        writer.visitEnd();
        return writer.toByteArray();
    }
}
