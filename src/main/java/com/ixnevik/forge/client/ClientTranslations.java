/*
 * Builds chat components for the mod's GUI keys under the "gui.ixnevik." prefix. It honours the
 * language chosen in ClientPreferences, or the game's selected language when that choice is
 * "auto". An explicit choice, or a case the game cannot translate, is resolved by reading the
 * mod's own lang JSON files through the client resource manager. Those files are cached per
 * language code and the cache is dropped whenever the resource manager instance changes. Lookups
 * fall back from the requested language to es_es for Spanish codes, then to en_us, then to the raw
 * key.
 */
package com.ixnevik.forge.client;

import com.ixnevik.forge.IxneVikMod;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

final class ClientTranslations {
    private static ResourceManager cachedManager;
    /**
     * Maps each language code to its flat key-to-text map. The map is valid only for
     * cachedManager.
     */
    private static final Map<String, Map<String, String>> CACHED_LANGUAGES = new HashMap<>();

    private ClientTranslations() {}

    static Component component(String key, Object... arguments) {
        return component(key, ClientPreferences.language(), arguments);
    }

    static Component component(String key, String language, Object... arguments) {
        String translationKey = "gui.ixnevik." + key;
        if ("auto".equals(language)) {
            String selected = Minecraft.getInstance().getLanguageManager().getSelected().toLowerCase(Locale.ROOT);
            // Any Spanish game locale other than es_es and es_ar, for example es_mx, is served
            // from the mod's es_es file instead of the game's own translation.
            if (selected.startsWith("es_") && !selected.equals("es_es") && !selected.equals("es_ar"))
                return Component.literal(format(translatedValue("es_es", translationKey), arguments));
            // When the game's loaded language lacks the key, the English text is formatted here
            // rather than letting the translatable component show the bare key.
            if (!Language.getInstance().has(translationKey))
                return Component.literal(format(translatedValue("en_us", translationKey), arguments));
            return Component.translatable(translationKey, arguments);
        }
        // An explicit language bypasses the game's language entirely and always produces literal
        // text.
        return Component.literal(format(translatedValue(language, translationKey), arguments));
    }

    private static String format(String value, Object... arguments) {
        // Formats with Locale.ROOT so numbers do not depend on the system locale. A bad format
        // string or mismatched arguments returns the unformatted text.
        try { return String.format(Locale.ROOT, value, arguments); }
        catch (RuntimeException ignored) { return value; }
    }

    private static String translatedValue(String language, String key) {
        ResourceManager manager = Minecraft.getInstance().getResourceManager();
        // Comparison is by identity. Any different manager object clears every cached language so
        // files are re-read from the current resources.
        if (manager != cachedManager) { cachedManager = manager; CACHED_LANGUAGES.clear(); }
        String value = loadLanguage(manager, language).get(key);
        if (value == null && language.startsWith("es_")) value = loadLanguage(manager, "es_es").get(key);
        if (value == null) value = loadLanguage(manager, "en_us").get(key);
        // The final fallback is the full prefixed key, for example "gui.ixnevik.sort" if no file
        // defines it.
        return value == null ? key : value;
    }

    private static Map<String, String> loadLanguage(ResourceManager manager, String language) {
        // computeIfAbsent caches both successes and failures per code, so each file is read at
        // most once per resource manager.
        return CACHED_LANGUAGES.computeIfAbsent(language, code -> {
            Identifier path = Identifier.fromNamespaceAndPath(IxneVikMod.MOD_ID, "lang/" + code + ".json");
            try (BufferedReader reader = manager.openAsReader(path)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                Map<String, String> result = new HashMap<>();
                // Only primitive JSON values are kept as strings, so nested objects and arrays in
                // a lang file are skipped.
                json.entrySet().forEach(entry -> { if (entry.getValue().isJsonPrimitive()) result.put(entry.getKey(), entry.getValue().getAsString()); });
                return result;
            } catch (IOException | RuntimeException ignored) {
                // A missing or invalid file caches an empty map, which makes translatedValue move
                // on to its next fallback language.
                return Map.of();
            }
        });
    }
}
