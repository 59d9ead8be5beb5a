/*
 * Stand-in for Minecraft's LanguageManager: the language the player selected, such as "es_es";
 * selecting one loads its translations.
 */
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class LanguageManager {
    private String selected = "en_us";

    public String getSelected() {
        return selected;
    }

    public void setSelected(String code) {
        selected = code;
        Language.inject(Language.load(code));
    }
}
