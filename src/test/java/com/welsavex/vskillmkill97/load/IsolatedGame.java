package com.welsavex.vskillmkill97.load;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A second, fresh game in this JVM: the test class path (plus extra roots first) in its own class
 * loader, so the mod and the stand-in have their own statics and load from the start.
 */
final class IsolatedGame implements AutoCloseable {
    private final URLClassLoader loader;

    IsolatedGame(Path... extraRoots) throws IOException {
        List<URL> urls = new ArrayList<>();
        for (Path root : extraRoots) {
            urls.add(root.toUri().toURL());
        }
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(Path.of(entry).toUri().toURL());
        }
        loader = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader());
    }

    /** Loads the mods for the dedicated server, as the server's Main does; a load failure is thrown as is. */
    void loadMods(Path configDir) throws Throwable {
        Class<?> dist = loader.loadClass("net.minecraftforge.api.distmarker.Dist");
        try {
            loader.loadClass("net.minecraftforge.fml.ModLoader").getMethod("loadMods", ClassLoader.class, dist, Path.class)
                    .invoke(null, loader, dist.getField("DEDICATED_SERVER").get(null), configDir);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    Object staticField(String className, String field) throws ReflectiveOperationException {
        return loader.loadClass(className).getField(field).get(null);
    }

    @Override
    public void close() throws IOException {
        loader.close();
    }
}
