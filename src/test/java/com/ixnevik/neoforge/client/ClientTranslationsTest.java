/*
 * For each language code, selects that language, reopens the chest, and checks that both the first
 * button's tooltip and its message read the expected alphabetical-sort text. "fr_fr" expects the
 * English text, which shows that a language without its own strings falls back to English. Map.of
 * gives no iteration order, so each case stands alone: the screen is opened afresh after every
 * selection.
 */
package com.ixnevik.neoforge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class ClientTranslationsTest extends NeoForgeGameTest {
    @Test
    void buttonTextsFollowTheGameLanguageAndOtherLanguagesReadEnglish() {
        Map<String, String> expected = Map.of("de_at", "Alphabetisch sortieren", "es_mx", "Ordenar alfabéticamente",
                "pt_pt", "Ordenar alfabeticamente", "ru_ru", "Сортировать по алфавиту", "zh_tw", "按字母排序",
                "fr_fr", "Sort alphabetically");
        var chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        expected.forEach((code, text) -> {
            Minecraft.getInstance().getLanguageManager().setSelected(code);
            PixelIconButton first = buttons(game.openChest(chest)).getFirst();
            // The language code is passed as the assertion message, so a failure names the
            // language.
            assertEquals(text, first.getTooltip().message().getString(), code);
            assertEquals(text, first.getMessage().getString(), code);
        });
    }
}
