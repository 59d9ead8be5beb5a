/*
 * Checks how ClientTranslations picks text. On the automatic setting it follows the game's
 * selected language, and an explicit mod language overrides that. A missing entry falls back to
 * English, then to the full key.
 */
package com.ixnevik.forge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.LanguageManager;

import org.junit.jupiter.api.Test;

class ClientTranslationsTest extends ForgeGameTest {
    /**
     * Reads a key in whichever language is currently in effect.
     */
    private static String text(String key) {
        return ClientTranslations.component(key).getString();
    }

    @Test
    void autoFollowsTheGameLanguageAndAChoiceReadsTheModsOwnFile() {
        LanguageManager languages = Minecraft.getInstance().getLanguageManager();
        languages.setSelected("es_mx");
        assertEquals("Ordenar alfabéticamente", text("sort.alphabetical"));
        languages.setSelected("de_de");
        assertEquals("Alphabetisch sortieren", text("sort.alphabetical"));
        // The game language is still de_de here, so the Russian result shows the mod's own choice
        // takes precedence.
        ClientPreferences.applyLanguage("ru_ru");
        assertEquals("Сортировать по алфавиту", text("sort.alphabetical"));
        // The overload with a language code and an argument puts 150 into the size text.
        assertEquals("Tamanho dos botões: 150%", ClientTranslations.component("settings.size", "pt_br", 150).getString());
    }

    @Test
    void aMissingTextFallsBackToEnglishThenToTheKey() {
        // French has no entry for this key, so the English text is returned.
        assertEquals("Sort alphabetically", ClientTranslations.component("sort.alphabetical", "fr_fr").getString());
        // A key found in no file comes back as itself with the gui.ixnevik. prefix.
        assertEquals("gui.ixnevik.missing", ClientTranslations.component("missing", "es_es").getString());
        Minecraft.getInstance().getLanguageManager().setSelected("fr_fr");
        assertEquals("gui.ixnevik.missing", text("missing"));
    }
}
