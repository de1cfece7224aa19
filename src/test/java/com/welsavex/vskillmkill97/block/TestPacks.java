/*
 * Gives block tests two helpers. The first writes recipe files into a world data pack under the
 * run directory, reloads the server's resources and returns whatever the reload printed to
 * standard error. The second is a 9-slot crate block with its own block entity type, which hands
 * out its item handler on any side. Writing and removing the pack both end in a reload, so the
 * server's recipes follow the files on disk.
 */
package com.welsavex.vskillmkill97.block;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import com.welsavex.vskillmkill97.GameTestHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/** A world data pack written by a test and loaded with the reload, and a plain 9-slot crate block for neighbours. */
final class TestPacks {
    private TestPacks() {
    }

    /** Writes data/blocktest/recipes/NAME.json into the world's "blocktest" pack, reloads, and returns what was logged. */
    static String writeRecipesAndReload(String... namesAndJson) {
        Path recipes = GameTestHost.runDir().resolve("world/datapacks/blocktest/data/blocktest/recipes");
        try {
            Files.createDirectories(recipes);
            // Arguments come in name and JSON pairs: with "a", "{...}" the file a.json gets that
            // text. An odd count throws ArrayIndexOutOfBoundsException on the last name, after the
            // earlier files are already written.
            for (int i = 0; i < namesAndJson.length; i += 2) {
                Files.writeString(recipes.resolve(namesAndJson[i] + ".json"), namesAndJson[i + 1]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Standard error goes to an in-memory UTF-8 stream only for the length of the reload. The
        // finally block restores the original stream even if the reload throws, so later output is
        // not swallowed.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            GameTestHost.server().reloadResources();
        } finally {
            System.setErr(err);
        }
        return log.toString(StandardCharsets.UTF_8);
    }

    /** Deletes the test pack and reloads, so other tests see the mod's own data only. */
    static void removePackAndReload() {
        Path pack = GameTestHost.runDir().resolve("world/datapacks/blocktest");
        if (!Files.isDirectory(pack)) {
            return;
        }
        // Files.walk lists a directory before its contents. Reverse order deletes children first,
        // because Files.delete fails on a directory that is not empty.
        try (var files = Files.walk(pack)) {
            for (Path file : files.sorted(java.util.Comparator.reverseOrder()).toList()) {
                Files.delete(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        GameTestHost.server().reloadResources();
    }

    static final Crate CRATE = new Crate();
    /**
     * The set of valid blocks captures CRATE, so CRATE must be initialised on the line above; with
     * the two lines swapped, Set.of would receive null and throw.
     */
    static final BlockEntityType<CrateEntity> CRATE_TYPE = new BlockEntityType<>(CrateEntity::new, Set.of(CRATE));

    /** Sets a crate at pos and returns its 9 slots (reachable from every side). */
    static ItemStackHandler crateAt(Level level, BlockPos pos) {
        level.m_7731_(pos, CRATE.m_49966_(), 3);
        // The cast assumes the crate's block entity is at pos once the state is set; anything else
        // there fails with ClassCastException.
        return ((CrateEntity) level.m_7702_(pos)).items;
    }

    static final class Crate extends BaseEntityBlock {
        Crate() {
            super(BlockBehaviour.Properties.m_284310_());
        }

        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new CrateEntity(pos, state);
        }
    }

    static final class CrateEntity extends BlockEntity {
        final ItemStackHandler items = new ItemStackHandler(9);

        CrateEntity(BlockPos pos, BlockState state) {
            super(CRATE_TYPE, pos, state);
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
            // Any side, null included, gets the same handler, wrapped in a new LazyOptional on
            // each call; every other capability falls through to the base class.
            return capability == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> (IItemHandler) items).cast() : super.getCapability(capability, side);
        }
    }
}
