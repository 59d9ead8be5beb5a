/*
 * Keeps the client's interface preferences in static arrays and writes them to a properties file
 * in the config directory. There is a scale and a position for each of two layouts, plus one
 * language choice. Every getter and setter calls load() first, so the file is read lazily and only
 * once. Each setter clamps its input, updates memory and rewrites the whole file through save(). A
 * position of -1,-1 means no custom position is stored for that layout.
 */
package com.ixnevik.forge.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

final class ClientPreferences {
    enum Layout { CHESTS, INVENTORY }
    record Position(double x, double y) {
        /**
         * A position counts as custom only when both coordinates are non-negative. The -1 sentinel
         * written by reset and normalize makes this false.
         */
        boolean custom() { return x >= 0.0 && y >= 0.0; }
    }
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("ixnevik-client.properties");
    /**
     * Index 0 holds the chests layout and index 1 the inventory layout, matching index(). The
     * defaults are scale 1 and no custom position.
     */
    private static final double[] SCALE = {1.0, 1.0}, X = {-1, -1}, Y = {-1, -1};
    private static String language = "auto";
    private static boolean loaded;

    private ClientPreferences() {}

    static void load() {
        // The flag is set before the file is read. A missing, unreadable or malformed file is
        // therefore never retried, and the defaults or any values parsed so far stay in place.
        if (loaded) return;
        loaded = true;
        Properties values = new Properties();
        if (!Files.isRegularFile(FILE))
            return;
        try (InputStream input = Files.newInputStream(FILE)) {
            values.load(input);
            // Scale is parsed with a fallback of 1 and then clamped to 0.75..2. For example, 3
            // becomes 2 and 0.5 becomes 0.75.
            SCALE[0] = clamp(parse(values.getProperty("chests.scale"), 1), 0.75, 2);
            SCALE[1] = clamp(parse(values.getProperty("inventory.scale"), 1), 0.75, 2);
            // Each layout-specific coordinate falls back to the shared unprefixed x or y key, then
            // to -1 when neither key is present or parseable.
            X[0] = parse(values.getProperty("chests.x", values.getProperty("x")), -1);
            Y[0] = parse(values.getProperty("chests.y", values.getProperty("y")), -1);
            X[1] = parse(values.getProperty("inventory.x", values.getProperty("x")), -1);
            Y[1] = parse(values.getProperty("inventory.y", values.getProperty("y")), -1);
            normalize(0);
            normalize(1);
            // Only the five listed language codes are accepted. Any other value, including a
            // missing key, becomes "auto".
            language = switch (values.getProperty("language", "auto")) {
                case "en_us", "es_es", "pt_br", "zh_cn", "ru_ru" -> values.getProperty("language");
                default -> "auto";
            };
        } catch (IOException | IllegalArgumentException ignored) {
        }
    }

    private static int index(Layout layout) { return layout == Layout.CHESTS ? 0 : 1; }
    static double scale(Layout layout) { load(); return SCALE[index(layout)]; }
    static Position position(Layout layout) { load(); int index = index(layout); return new Position(X[index], Y[index]); }
    static String language() { load(); return language; }

    static void apply(Layout layout, double scale, double x, double y) {
        load();
        int index = index(layout);
        SCALE[index] = clamp(scale, 0.75, 2);
        // If either coordinate is negative, both become -1, so a half-set position is never
        // stored. For example, apply(CHESTS, 1.2, 0.4, -5) stores scale 1.2 and position -1,-1.
        X[index] = x < 0 || y < 0 ? -1 : clamp(x, 0, 1);
        Y[index] = x < 0 || y < 0 ? -1 : clamp(y, 0, 1);
        save();
    }

    static void applyLanguage(String value) {
        load();
        language = switch (value) { case "en_us", "es_es", "pt_br", "zh_cn", "ru_ru" -> value; default -> "auto"; };
        save();
    }

    /**
     * Resets the layout to scale 1 and no custom position, then persists the change.
     */
    static void reset(Layout layout) { apply(layout, 1, -1, -1); }

    private static void normalize(int index) {
        // Applies the same rule as apply(). For example, x=0.3 and y=-1 become -1,-1, while x=1.5
        // and y=0.2 become 1 and 0.2.
        if (X[index] < 0 || Y[index] < 0) X[index] = Y[index] = -1; else { X[index] = clamp(X[index], 0, 1); Y[index] = clamp(Y[index], 0, 1); }
    }

    /**
     * All seven keys are always written, so the file drops any shared x/y keys and records both
     * layouts under their own keys.
     */
    private static void save() {
        Properties values = new Properties();
        values.setProperty("chests.scale", Double.toString(SCALE[0]));
        values.setProperty("chests.x", Double.toString(X[0]));
        values.setProperty("chests.y", Double.toString(Y[0]));
        values.setProperty("inventory.scale", Double.toString(SCALE[1]));
        values.setProperty("inventory.x", Double.toString(X[1]));
        values.setProperty("inventory.y", Double.toString(Y[1]));
        values.setProperty("language", language);
        try {
            // A write failure is ignored. The in-memory values still take effect for the running
            // session but will not survive a restart.
            Files.createDirectories(FILE.getParent());
            try (OutputStream output = Files.newOutputStream(FILE)) { values.store(output, "Chest Sorter client interface preferences"); }
        } catch (IOException ignored) {
        }
    }

    private static double parse(String value, double fallback) {
        // A null input throws NullPointerException, which the RuntimeException catch turns into
        // the fallback. NaN and infinities also yield the fallback.
        try { double parsed = Double.parseDouble(value); return Double.isFinite(parsed) ? parsed : fallback; }
        catch (RuntimeException ignored) { return fallback; }
    }

    private static double clamp(double value, double minimum, double maximum) { return Math.max(minimum, Math.min(maximum, value)); }
}
