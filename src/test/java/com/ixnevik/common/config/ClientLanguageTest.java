/*
 * Checks that ClientLanguage.resolve picks a supported language file from the language part of a
 * game locale code, in any case and with '_' or '-', and falls back to en_us.
 */
package com.ixnevik.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ClientLanguageTest {
    @Test
    void mapsLanguagePartToSupportedFile() {
        assertEquals("ru_ru", ClientLanguage.resolve("ru_ru"));
        assertEquals("es_es", ClientLanguage.resolve("es-MX"));
        assertEquals("de_de", ClientLanguage.resolve("DE_at"));
        assertEquals("zh_cn", ClientLanguage.resolve("ZH-tw"));
        // Any Portuguese code maps to pt_br, including pt_PT and a bare "pt" with no region.
        assertEquals("pt_br", ClientLanguage.resolve("pt_PT"));
        assertEquals("pt_br", ClientLanguage.resolve("pt"));
        assertEquals("en_us", ClientLanguage.resolve("fr_fr"));
        // A three-letter code is not matched on its first two letters, so "rus" falls back.
        assertEquals("en_us", ClientLanguage.resolve("rus"));
        assertEquals("en_us", ClientLanguage.resolve(""));
    }
}
