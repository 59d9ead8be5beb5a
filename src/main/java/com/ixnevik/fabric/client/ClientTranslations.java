/*
 * Builds display text for keys under "gui.ixnevik." in three ways. It can let Minecraft translate
 * the key, or it can read the mod's own lang JSON files through the client resource manager. Those
 * files are read when the preference names a language, when an unlisted Spanish locale is
 * selected, or when Minecraft lacks the key. A lookup tries the requested language, then es_es for
 * Spanish codes, then en_us, and last the raw key. Parsed files are cached per language code, and
 * the cache is emptied whenever the resource manager instance changes.
 */
package com.ixnevik.fabric.client;

import com.ixnevik.fabric.IxneVikFabric;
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

/** Locale-aware client text that also has an explicit selector override. */
final class ClientTranslations {
    private ClientTranslations() {}

    /**
     * Uses the stored language preference, which is "auto" unless the user chose a listed code.
     */
    static Component component(String key, Object... args) {
        return component(key, ClientPreferences.language(), args);
    }

    static Component component(String key, String selectedLanguage, Object... args) {
        String translationKey = "gui.ixnevik." + key;
        if ("auto".equals(selectedLanguage)) {
            String selected = Minecraft.getInstance().getLanguageManager()
                    .getSelected().toLowerCase(Locale.ROOT);
            // Spanish locales other than es_es and es_ar use the es_es translation.
            if (selected.startsWith("es_") && !selected.equals("es_es") && !selected.equals("es_ar")) {
                return Component.literal(format(translatedValue("es_es", translationKey), args));
            }
            // Let Minecraft translate when it knows the key; otherwise fall back to English.
            if (!Language.getInstance().has(translationKey)) {
                return Component.literal(format(translatedValue("en_us", translationKey), args));
            }
            return Component.translatable(translationKey, args);
        }
        // An explicit choice bypasses Minecraft's selected language and formats the mod's own file
        // text directly.
        return Component.literal(format(translatedValue(selectedLanguage, translationKey), args));
    }

    /**
     * Text with a bad format pattern, or args that do not fit it, is returned unformatted rather
     * than failing; e.g. "%d" with a String argument.
     */
    private static String format(String value, Object... args) {
        try {
            return String.format(Locale.ROOT, value, args);
        } catch (RuntimeException ignored) {
            return value;
        }
    }

    /**
     * Compared by identity in translatedValue, so a new manager instance, e.g. after a resource
     * reload, drops every cached language.
     */
    private static ResourceManager cachedManager;
    private static final Map<String, Map<String, String>> CACHED_LANGUAGES = new HashMap<>();

    private static String translatedValue(String language, String translationKey) {
        ResourceManager resources = Minecraft.getInstance().getResourceManager();
        if (resources != cachedManager) {
            cachedManager = resources;
            CACHED_LANGUAGES.clear();
        }
        // E.g. "es_mx" with the key missing from es_mx.json tries es_es.json, then en_us.json,
        // then returns the key itself.
        String result = loadLanguage(resources, language).get(translationKey);
        if (result == null && language.startsWith("es_")) {
            result = loadLanguage(resources, "es_es").get(translationKey);
        }
        if (result == null) result = loadLanguage(resources, "en_us").get(translationKey);
        return result == null ? translationKey : result;
    }

    private static Map<String, String> loadLanguage(ResourceManager resources, String language) {
        // A failed read also caches an empty map, so a missing or malformed file is not read again
        // until the manager changes.
        return CACHED_LANGUAGES.computeIfAbsent(language, code -> {
        Identifier file = Identifier.fromNamespaceAndPath(IxneVikFabric.MOD_ID, "lang/" + code + ".json");
        try (BufferedReader reader = resources.openAsReader(file)) {
            // A top-level value that is not an object throws IllegalStateException, which the
            // catch below turns into an empty map.
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            Map<String, String> result = new HashMap<>();
            json.entrySet().forEach(entry -> {
                // Objects, arrays and JSON nulls are skipped; only primitive values become
                // strings.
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
