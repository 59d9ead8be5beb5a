/*
 * Keeps client-only interface settings in static state: a button scale and a normalized position
 * for each of two layouts, plus a language choice. The state is read lazily from a properties file
 * in the Fabric config directory the first time any accessor or mutator runs. Each mutator changes
 * memory first and then rewrites the whole file at once. Index 0 always holds chest values and
 * index 1 holds inventory values. A position is either two coordinates in 0..1 or both -1, which
 * means the default anchor.
 */
package com.ixnevik.fabric.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/** Local-only interface choices. */
final class ClientPreferences {
    enum Layout { CHESTS, INVENTORY }

    /**
     * Normalized screen position. Negative coordinates mean the default anchor.
     */
    record Position(double x, double y) {
        /**
         * Both coordinates must be non-negative; a single negative value counts as the default
         * anchor.
         */
        boolean custom() { return x >= 0.0D && y >= 0.0D; }
    }

    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("ixnevik-client.properties");
    /**
     * Indexed by index(Layout); scales stay within 0.75..2.0 after load or apply.
     */
    private static final double[] SCALE = {1.0D, 1.0D};
    private static final double[] X = {-1.0D, -1.0D};
    private static final double[] Y = {-1.0D, -1.0D};
    private static String language = "auto";
    /**
     * Set before the file is read, so a missing or broken file is never read again in this
     * session.
     */
    private static boolean loaded;

    private ClientPreferences() {}

    static void load() {
        if (loaded) return;
        loaded = true;
        Properties p = new Properties();
        // A missing file keeps the defaults; nothing is written until a mutator runs.
        if (!Files.isRegularFile(FILE)) return;
        try (InputStream in = Files.newInputStream(FILE)) {
            p.load(in);
            SCALE[0] = clamp(parse(p.getProperty("chests.scale"), 1.0D), 0.75D, 2.0D);
            SCALE[1] = clamp(parse(p.getProperty("inventory.scale"), 1.0D), 0.75D, 2.0D);
            // A bare x/y key is the shared fallback for both layouts when the layout-specific key
            // is absent.
            X[0] = parse(p.getProperty("chests.x", p.getProperty("x")), -1.0D);
            Y[0] = parse(p.getProperty("chests.y", p.getProperty("y")), -1.0D);
            X[1] = parse(p.getProperty("inventory.x", p.getProperty("x")), -1.0D);
            Y[1] = parse(p.getProperty("inventory.y", p.getProperty("y")), -1.0D);
            // Pairs the coordinates, e.g. x=0.5,y=-3 becomes -1,-1 and x=1.4,y=0.2 becomes
            // 1.0,0.2.
            normalize(0); normalize(1);
            // Only the listed language codes are kept; any other value, including an empty one,
            // becomes "auto".
            language = switch (p.getProperty("language", "auto")) {
                case "es_es", "pt_br", "en_us", "zh_cn", "ru_ru" -> p.getProperty("language");
                default -> "auto";
            };
        } catch (IOException | IllegalArgumentException ignored) {
            // An unreadable preference file leaves the defaults in place.
        }
    }

    private static int index(Layout layout) { return layout == Layout.CHESTS ? 0 : 1; }
    static double scale(Layout layout) { load(); return SCALE[index(layout)]; }
    static Position position(Layout layout) { load(); int i = index(layout); return new Position(X[i], Y[i]); }

    /** "auto" follows the selected Minecraft language; otherwise use Minecraft's code. */
    static String language() { load(); return language; }

    /**
     * Clamps and stores the values for one layout, then saves; e.g. apply(CHESTS, 3.0, 0.4, 1.2)
     * stores scale 2.0 and position 0.4,1.0.
     */
    static void apply(Layout layout, double scale, double x, double y) {
        load();
        int i = index(layout);
        SCALE[i] = clamp(scale, 0.75D, 2.0D);
        // If either coordinate is negative, both are stored as -1 so the layout returns to its
        // default anchor.
        X[i] = x < 0.0D || y < 0.0D ? -1.0D : clamp(x, 0.0D, 1.0D);
        Y[i] = x < 0.0D || y < 0.0D ? -1.0D : clamp(y, 0.0D, 1.0D);
        save();
    }

    static void applyLanguage(String value) {
        load();
        language = switch (value) { case "es_es", "pt_br", "en_us", "zh_cn", "ru_ru" -> value; default -> "auto"; };
        save();
    }

    /**
     * Restores scale 1.0 and the default anchor and saves them to the file.
     */
    static void reset(Layout layout) { apply(layout, 1.0D, -1.0D, -1.0D); }

    private static void normalize(int i) {
        if (X[i] < 0.0D || Y[i] < 0.0D) { X[i] = Y[i] = -1.0D; return; }
        X[i] = clamp(X[i], 0.0D, 1.0D); Y[i] = clamp(Y[i], 0.0D, 1.0D);
    }

    /**
     * Always writes every key under its layout-specific name, so the bare x/y fallback keys are
     * not written back.
     */
    private static void save() {
        Properties p = new Properties();
        p.setProperty("chests.scale", Double.toString(SCALE[0]));
        p.setProperty("chests.x", Double.toString(X[0]));
        p.setProperty("chests.y", Double.toString(Y[0]));
        p.setProperty("inventory.scale", Double.toString(SCALE[1]));
        p.setProperty("inventory.x", Double.toString(X[1]));
        p.setProperty("inventory.y", Double.toString(Y[1]));
        p.setProperty("language", language);
        try {
            Files.createDirectories(FILE.getParent());
            try (OutputStream out = Files.newOutputStream(FILE)) {
                p.store(out, "Chest Sorter client interface preferences");
            }
        } catch (IOException ignored) {
            // If the file cannot be written the preferences only stay in memory.
        }
    }

    private static double parse(String value, double fallback) {
        // A missing key gives null, and parseDouble throws NullPointerException for it, which
        // falls back; NaN and infinities fall back too.
        try { double result = Double.parseDouble(value); return Double.isFinite(result) ? result : fallback; }
        catch (RuntimeException ignored) { return fallback; }
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
