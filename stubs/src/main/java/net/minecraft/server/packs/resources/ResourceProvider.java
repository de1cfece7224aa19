// Stand-in for Minecraft's ResourceProvider (host code that cannot be had here).
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

/** Opens a resource of the loaded packs by its location ("namespace:path" under assets/). */
@FunctionalInterface
public interface ResourceProvider {
    InputStream open(ResourceLocation location) throws IOException;

    /** The client resource packs in the class path: assets/NAMESPACE/PATH. */
    ResourceProvider CLASSPATH = location -> {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        InputStream stream = ResourceProvider.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) {
            throw new FileNotFoundException(location.toString());
        }
        return stream;
    };
}
