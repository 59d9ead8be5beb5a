/*
 * Stand-in for Minecraft's Language: the translations in force, read from every
 * assets/<namespace>/lang/<code>.json on the classpath, en_us first and the selected language
 * over it.
 */
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

public final class Language {
    private static Language instance;
    private final Map<String, String> storage;

    private Language(Map<String, String> storage) {
        this.storage = storage;
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = load("en_us");
        return instance;
    }

    public static synchronized void inject(Language language) {
        instance = language;
    }

    public static Language load(String code) {
        Map<String, String> storage = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        for (String file : code.equals("en_us") ? new String[] {"en_us"} : new String[] {"en_us", code}) {
            // Namespaces merge in alphabetical order here, so a key found in two namespaces takes
            // the later one's value, whereas the game layers language files by resource pack
            // order.
            for (String namespace : namespaces(loader)) {
                URL url = loader.getResource("assets/" + namespace + "/lang/" + file + ".json");
                if (url == null) continue;
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet())
                        storage.put(entry.getKey(), entry.getValue().getAsString());
                } catch (IOException | RuntimeException e) {
                    // A file that cannot be read stops the whole load in this stub, while the
                    // game's client logs a warning and skips that file.
                    throw new IllegalStateException("Unreadable language file " + url, e);
                }
            }
        }
        return new Language(storage);
    }

    public boolean has(String key) {
        return storage.containsKey(key);
    }

    public String getOrDefault(String key) {
        return storage.getOrDefault(key, key);
    }

    /** The folder names under assets/ in every classpath root, directory or jar. */
    private static Set<String> namespaces(ClassLoader loader) {
        Set<String> result = new TreeSet<>();
        try {
            for (URL root : Collections.list(loader.getResources("assets"))) {
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> children = Files.list(Path.of(root.toURI()))) {
                        children.filter(Files::isDirectory).forEach(p -> result.add(p.getFileName().toString()));
                    }
                } else if (root.openConnection() instanceof JarURLConnection jar) {
                    jar.getJarFile().stream().map(e -> e.getName().split("/"))
                            .filter(parts -> parts.length > 2 && parts[0].equals("assets"))
                            .forEach(parts -> result.add(parts[1]));
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
