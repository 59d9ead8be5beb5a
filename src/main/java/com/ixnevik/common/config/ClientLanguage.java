/*
 * Reduces a locale code to its language and maps that language to a supported language file name.
 */
package com.ixnevik.common.config;

import java.util.Locale;

public final class ClientLanguage {
    private ClientLanguage() {
    }

    public static String resolve(String selected) {
        // Only the part before the first dash or underscore counts, so "ZH-tw" becomes "zh" and
        // resolves to zh_cn.
        String language = selected.toLowerCase(Locale.ROOT).replace('-', '_').split("_", 2)[0];
        return switch (language) {
            case "ru" -> "ru_ru";
            case "es" -> "es_es";
            case "de" -> "de_de";
            case "zh" -> "zh_cn";
            case "pt" -> "pt_br";
            default -> "en_us";
        };
    }
}
