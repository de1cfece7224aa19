// Stand-in for Minecraft's TranslatableContents (host code that cannot be had here).
package net.minecraft.network.chat.contents;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import org.slf4j.Logger;

public class TranslatableContents implements ComponentContents {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The loaded language: translation key to format text ("%s", "%1$s", "%%"). */
    private static final Map<String, String> LANGUAGE = new ConcurrentHashMap<>();

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    private static volatile boolean defaultsLoaded;

    /** Reads every assets/<namespace>/lang/en_us.json on the class path once, as the host does at start. */
    private static void loadDefaultLanguage() {
        if (defaultsLoaded) {
            return;
        }
        synchronized (LANGUAGE) {
            if (defaultsLoaded) {
                return;
            }
            defaultsLoaded = true;
            Map<String, String> read = new HashMap<>();
            try {
                ClassLoader loader = TranslatableContents.class.getClassLoader();
                for (URL root : Collections.list(loader.getResources("assets"))) {
                    for (String namespace : namespaces(root)) {
                        URL file = loader.getResource("assets/" + namespace + "/lang/en_us.json");
                        if (file != null) {
                            try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                                json.entrySet().forEach(e -> read.put(e.getKey(), e.getValue().getAsString()));
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Could not read language files", e);
            }
            read.forEach(LANGUAGE::putIfAbsent);
        }
    }

    private static List<String> namespaces(URL assetsRoot) throws IOException {
        List<String> out = new ArrayList<>();
        if ("file".equals(assetsRoot.getProtocol())) {
            try {
                File[] dirs = new File(assetsRoot.toURI()).listFiles(File::isDirectory);
                if (dirs != null) {
                    for (File dir : dirs) {
                        out.add(dir.getName());
                    }
                }
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        } else if ("jar".equals(assetsRoot.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) assetsRoot.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    String[] parts = entry.getName().split("/");
                    if (parts.length == 4 && parts[0].equals("assets") && parts[2].equals("lang") && parts[3].equals("en_us.json")) {
                        out.add(parts[1]);
                    }
                }
            }
        }
        return out;
    }

    public static boolean hasTranslation(String key) {
        loadDefaultLanguage();
        return LANGUAGE.containsKey(key);
    }

    public String m_237508_() {
        return key;
    }

    public Object[] m_237523_() {
        return args;
    }

    /** The translated text with its arguments filled in; the key itself when there is no translation. */
    @Override
    public String text() {
        loadDefaultLanguage();
        String format = LANGUAGE.get(key);
        if (format == null) {
            return key;
        }
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                out.append(c);
                continue;
            }
            char d = format.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                out.append(argText(next++));
                i++;
            } else {
                int j = i + 1;
                while (j < format.length() && Character.isDigit(format.charAt(j))) {
                    j++;
                }
                // A sequence such as %d is a format error in Minecraft, which then shows the whole
                // format text with no arguments filled in; this stub copies the % as plain text
                // and fills the rest.
                if (j > i + 1 && j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') {
                    out.append(argText(Integer.parseInt(format.substring(i + 1, j)) - 1));
                    i = j + 1;
                } else {
                    out.append(c);
                }
            }
        }
        return out.toString();
    }

    private String argText(int index) {
        if (index < 0 || index >= args.length) {
            return "";
        }
        Object arg = args[index];
        // Minecraft keeps a Component argument as a styled part of the result; this stub flattens
        // it to its plain string, so its style is lost.
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents other && key.equals(other.key) && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
