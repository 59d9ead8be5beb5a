/*
 * Tests StackSorters.sort over SortEntry records that carry a value plus name, id, variant,
 * category and count. Each sort mode is covered: locale-aware alphabetical, by raw category key,
 * and by quantity. Ties break on id, then on variant. Fully equal entries keep their input order,
 * and the input list is left as it was.
 */
package com.ixnevik.common.sorting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class StackSortersTest {
    private static SortEntry<String> entry(String value, String name, String id, String variant,
            String category, long count) {
        return new SortEntry<>(value, name, id, variant, category, count);
    }

    private static List<String> sort(SortMode mode, Locale locale, List<SortEntry<String>> entries) {
        // Maps the sorted entries back to their values so expectations read as plain strings.
        return StackSorters.sort(entries, mode, locale).stream().map(SortEntry::value).toList();
    }

    @Test
    void alphabeticalUsesLocaleCollation() {
        List<SortEntry<String>> entries = List.of(
                entry("oso", "oso", "m:oso", "", "c", 1),
                entry("ñandú", "ñandú", "m:nandu", "", "c", 1),
                entry("nube", "nube", "m:nube", "", "c", 1));
        // Spanish collation treats ñ as its own letter after n, so ñandú follows nube. English
        // treats it as n, and "ña" precedes "nu".
        assertEquals(List.of("nube", "ñandú", "oso"),
                sort(SortMode.ALPHABETICAL, Locale.forLanguageTag("es-ES"), entries));
        assertEquals(List.of("ñandú", "nube", "oso"), sort(SortMode.ALPHABETICAL, Locale.ENGLISH, entries));
        assertEquals("oso", entries.get(0).value(), "input list is left as it was");
    }

    @Test
    void equalNamesBreakTiesByRegistryIdThenVariantAndStayStable() {
        List<SortEntry<String>> entries = List.of(
                entry("first", "Stone", "m:b", "x", "c", 1),
                entry("variant2", "Stone", "m:a", "2", "c", 1),
                entry("second", "Stone", "m:b", "x", "c", 1),
                entry("variant1", "Stone", "m:a", "1", "c", 1));
        // All names are equal, so id m:a comes before m:b, then variant 1 before 2. "first" and
        // "second" have identical keys and keep their input order.
        assertEquals(List.of("variant1", "variant2", "first", "second"),
                sort(SortMode.ALPHABETICAL, Locale.ENGLISH, entries));
        // Same name with combining marks in another order: equal under canonical decomposition.
        List<SortEntry<String>> marks = List.of(
                entry("y", "a\u0302\u0323", "m:b", "", "c", 1),
                entry("x", "a\u0323\u0302", "m:a", "", "c", 1));
        // The names compare as equal, so id m:a puts x first.
        assertEquals(List.of("x", "y"), sort(SortMode.ALPHABETICAL, Locale.ENGLISH, marks));
    }

    @Test
    void categoryUsesRawKeyThenName() {
        List<SortEntry<String>> entries = List.of(
                entry("b-apple", "Apple", "m:1", "", "b", 1),
                entry("a-zebra", "Zebra", "m:2", "", "a", 1),
                entry("a-apple", "Apple", "m:3", "", "a", 1),
                entry("B-apple", "Apple", "m:4", "", "B", 1));
        // Categories compare as raw strings, so "B" sorts before lowercase "a" and "b". Within
        // "a", Apple precedes Zebra.
        assertEquals(List.of("B-apple", "a-apple", "a-zebra", "b-apple"),
                sort(SortMode.CATEGORY, Locale.ENGLISH, entries));
    }

    @Test
    void quantityPutsLargestFirstAndTiesByName() {
        List<SortEntry<String>> entries = List.of(
                entry("b5", "b", "m:1", "", "c", 5),
                entry("x64", "x", "m:2", "", "c", 64),
                entry("a5", "a", "m:3", "", "c", 5));
        // The two counts of 5 fall back to name order, a before b.
        assertEquals(List.of("x64", "a5", "b5"), sort(SortMode.QUANTITY, Locale.ENGLISH, entries));
    }
}
