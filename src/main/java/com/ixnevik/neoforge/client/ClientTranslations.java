/*
 * Builds interface text from this mod's own lang JSON files, read through the resource manager.
 * component picks the client language, looks up the prefixed key with fallbacks, formats it and
 * wraps it as literal text, so the game's own translation lookup never sees it. Parsed files are
 * cached per language, and the cache is dropped whenever the resource manager instance changes.
 */
package com.ixnevik.neoforge.client;

import com.ixnevik.common.config.ClientLanguage;
import com.ixnevik.neoforge.IxneVikMod;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

final class ClientTranslations {
    private static ResourceManager cachedManager;
    private static final Map<String, Map<String, String>> CACHED_LANGUAGES = new HashMap<>();

    private ClientTranslations() {}

    static Component component(String key, Object... arguments) {
        String language = ClientLanguage.resolve(Minecraft.getInstance().getLanguageManager().getSelected());
        return Component.literal(format(translatedValue(language, "gui.ixnevik." + key), arguments));
    }

    /**
     * A format error, such as a missing argument or a %d given a string, returns the unformatted
     * value instead of throwing.
     */
    private static String format(String value, Object... arguments) {
        try {
            return String.format(Locale.ROOT, value, arguments);
        } catch (RuntimeException ignored) {
            return value;
        }
    }

    private static String translatedValue(String language, String key) {
        ResourceManager manager = Minecraft.getInstance().getResourceManager();
        if (manager != cachedManager) {
            cachedManager = manager;
            CACHED_LANGUAGES.clear();
        }

        // Lookup order is the selected language, then es_es for any es_ variant, then en_us, then
        // the full key itself. For example, es_mx missing a key tries es_es, then en_us, and
        // finally shows gui.ixnevik.<key>.
        String value = loadLanguage(manager, language).get(key);
        if (value == null && language.startsWith("es_")) {
            value = loadLanguage(manager, "es_es").get(key);
        }
        if (value == null) {
            value = loadLanguage(manager, "en_us").get(key);
        }
        return value == null ? key : value;
    }

    private static Map<String, String> loadLanguage(ResourceManager manager, String language) {
        // computeIfAbsent also caches the empty map from a failed read, so a missing or broken
        // file is not reopened until the cache is cleared.
        return CACHED_LANGUAGES.computeIfAbsent(language, code -> {
            Identifier path = Identifier.fromNamespaceAndPath(IxneVikMod.MOD_ID, "lang/" + code + ".json");
            try (BufferedReader reader = manager.openAsReader(path)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                Map<String, String> result = new HashMap<>();
                json.entrySet().forEach(entry -> {
                    // Only primitive values are kept and nested objects and arrays are dropped. A
                    // root that is not an object throws and yields an empty map.
                    if (entry.getValue().isJsonPrimitive()) {
                        result.put(entry.getKey(), entry.getValue().getAsString());
                    }
                });
                return result;
            } catch (IOException | RuntimeException ignored) {
                return Map.of();
            }
        });
    }
}
