// Stand-in for Forge's ModConfig (host code that cannot be had here).
package net.minecraftforge.fml.config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.io.IOException;
import java.io.UncheckedIOException;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * One config file of a mod. load() creates the TOML file with defaults when missing, reads it
 * back, corrects it against the spec and posts ModConfigEvent.Loading on the mod bus; reload()
 * reads the file again and posts ModConfigEvent.Reloading.
 */
public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    private CommentedFileConfig configData;

    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return container.getModId();
    }

    public String getFileName() {
        return fileName;
    }

    /** Opens (creating with defaults when missing) the file under configDir and posts Loading. */
    public synchronized void load(Path configDir) {
        Path file = configDir.resolve(fileName);
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync()
                .onFileNotFound(FileNotFoundAction.CREATE_EMPTY)
                .preserveInsertionOrder()
                .build();
        boolean existed = Files.exists(file);
        data.load();
        boolean changed = spec.correct(data);
        if (changed || !existed) {
            data.save();
        }
        this.configData = data;
        spec.acceptConfig(data);
        container.getEventBus().post(new ModConfigEvent.Loading(this));
    }

    /** Reads the file again (after it was edited) and posts Reloading. */
    public synchronized void reload() {
        if (configData == null) {
            throw new IllegalStateException("Config " + fileName + " was never loaded");
        }
        configData.load();
        if (spec.correct(configData)) {
            configData.save();
        }
        spec.acceptConfig(configData);
        container.getEventBus().post(new ModConfigEvent.Reloading(this));
    }

    public synchronized void save() {
        if (configData != null) {
            configData.save();
        }
    }
}
