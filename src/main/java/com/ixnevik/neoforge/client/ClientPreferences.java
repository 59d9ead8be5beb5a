/*
 * Keeps the client's interface preferences in a properties file in the game config folder. These
 * are a scale and an anchor position for each of two layouts, a protected-slot mask and an
 * inventory anchor version. Every accessor calls load first, which reads the file once per run;
 * later reads come from static arrays indexed 0 for chests and 1 for inventory. Changes go through
 * apply, applyProtectedSlots or migrateInventoryPosition, which update memory and then rewrite the
 * whole file.
 */
package com.ixnevik.neoforge.client;

import com.ixnevik.common.inventory.ProtectedSlots;
import com.ixnevik.common.layout.SettingsPreview;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.neoforged.fml.loading.FMLPaths;

final class ClientPreferences {
    enum Layout { CHESTS, INVENTORY }
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("ixnevik-client.properties");
    /**
     * Index 0 holds the chests layout and index 1 the inventory layout. An X or Y of -1 marks the
     * default placement, which Position.custom reports as false.
     */
    private static final double[] SCALE = {1, 1}, X = {-1, -1}, Y = {-1, -1};
    /**
     * Set before the file is read, so a failed or partial read is never retried during this run
     * and the fields not yet read keep their defaults.
     */
    private static boolean loaded;
    private static int protectedSlots = 0;
    /**
     * Any stored value other than 2, including a missing file, counts as 1, which leaves one
     * pending run of migrateInventoryPosition.
     */
    private static int inventoryAnchorVersion = 1;
    private ClientPreferences() {}

    static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        Properties p = new Properties();
        if (Files.isRegularFile(FILE)) {
            // if error just use the defaults
            try (InputStream in = Files.newInputStream(FILE)) {
                p.load(in);
                inventoryAnchorVersion = "2".equals(p.getProperty("inventory.anchorVersion")) ? 2 : 1;
                // An unparsable number, or a mask rejected by ProtectedSlots.validate, resets the
                // mask to 0 without aborting the rest of the load.
                try { protectedSlots = ProtectedSlots.validate(Integer.parseInt(p.getProperty("inventory.protectedSlots", "0"))); }
                catch (IllegalArgumentException ignored) { protectedSlots = 0; }
                // missing or invalid values fall back to the defaults
                SCALE[0] = clamp(parse(p.getProperty("chests.scale"), 1), .75, 2);
                // Scales are clamped to 0.75..2, so a stored 3.0 loads as 2 and 0.5 loads as 0.75.
                SCALE[1] = clamp(parse(p.getProperty("inventory.scale"), 1), .75, 2);
                // migrate older shared anchors
                X[0] = parse(p.getProperty("chests.x", p.getProperty("x")), -1);
                // Each profile key falls back to the old shared x or y key, so an old file gives
                // both layouts the same anchor. save never writes the shared keys.
                Y[0] = parse(p.getProperty("chests.y", p.getProperty("y")), -1);
                X[1] = parse(p.getProperty("inventory.x", p.getProperty("x")), -1);
                Y[1] = parse(p.getProperty("inventory.y", p.getProperty("y")), -1);
                // normalize values after loading
                normalize(0); normalize(1);
            } catch (IOException | IllegalArgumentException ignored) {}
        }
    }

    private static int index(Layout layout) { return layout == Layout.CHESTS ? 0 : 1; }
    static double scale(Layout layout) { load(); return SCALE[index(layout)]; }
    static Position position(Layout layout) {
        load();
        int i = index(layout);
        return new Position(X[i], Y[i]);
    }

    static void apply(Layout layout, double scale, double x, double y) {
        load();
        int i = index(layout);
        // adjust them bounds
        SCALE[i] = clamp(scale, .75, 2);
        // If either coordinate is negative, both become -1, so a half-set anchor never survives.
        // Otherwise each is clamped into 0..1, so (1.4, 0.3) is stored as (1, 0.3).
        X[i] = x < 0 || y < 0 ? -1 : clamp(x, 0, 1);
        Y[i] = x < 0 || y < 0 ? -1 : clamp(y, 0, 1);
        // save the preferences in a file
        save();
    }

    /**
     * Converts the inventory anchor at most once. It returns false without changes when already at
     * version 2 or when the height is not positive, which leaves the conversion pending for a
     * later call. Otherwise it rewrites Y[1] from the current scale and height, marks version 2
     * and saves.
     */
    static boolean migrateInventoryPosition(int screenHeight) {
        load();
        if (inventoryAnchorVersion >= 2 || screenHeight <= 0) {
            return false;
        }
        Y[1] = SettingsPreview.migrateInventoryY(Y[1], SCALE[1], screenHeight);
        inventoryAnchorVersion = 2;
        save();
        return true;
    }

    static int protectedSlots() { load(); return protectedSlots; }
    /**
     * If validate throws, the exception reaches the caller before the field or the file changes.
     */
    static void applyProtectedSlots(int mask) { load(); protectedSlots = ProtectedSlots.validate(mask); save(); }

    /**
     * Scale 1 with position -1,-1 returns the layout to its default placement and saves it.
     */
    static void reset(Layout layout) { apply(layout, 1, -1, -1); }
    /**
     * Applies the same pairing rule as apply to values read from disk.
     */
    private static void normalize(int i) {
        if (X[i] < 0 || Y[i] < 0) {
            X[i] = Y[i] = -1;
        } else {
            X[i] = clamp(X[i], 0, 1);
            Y[i] = clamp(Y[i], 0, 1);
        }
    }
    /**
     * Replaces the whole file with the values held in memory. An IOException is dropped, so
     * changes then last only for this run.
     */
    private static void save() {
        // create a properties object
        Properties p = new Properties();
        // store the global and both profile values
        p.setProperty("inventory.anchorVersion", Integer.toString(inventoryAnchorVersion));
        p.setProperty("inventory.protectedSlots", Integer.toString(protectedSlots));
        p.setProperty("chests.scale", Double.toString(SCALE[0]));
        p.setProperty("chests.x", Double.toString(X[0]));
        p.setProperty("chests.y", Double.toString(Y[0]));
        p.setProperty("inventory.scale", Double.toString(SCALE[1]));
        p.setProperty("inventory.x", Double.toString(X[1]));
        p.setProperty("inventory.y", Double.toString(Y[1]));
        // then store the props in a file
        try {
            Files.createDirectories(FILE.getParent());
            try (OutputStream out = Files.newOutputStream(FILE)) {
                p.store(out, "Chest Sorter client interface preferences");
            }
        } catch (IOException ignored) {}
    }
    /**
     * A missing key arrives as null and makes parseDouble throw; NaN and infinite values are
     * rejected too. In each of these cases the default d is returned.
     */
    private static double parse(String s, double d) { try { double v = Double.parseDouble(s); return Double.isFinite(v) ? v : d; } catch (RuntimeException e) { return d; } }
    private static double clamp(double v, double min, double max) { return Math.max(min, Math.min(max, v)); }
    /**
     * custom is true only when both coordinates are non-negative, matching the -1 sentinel.
     */
    record Position(double x, double y) { boolean custom() { return x >= 0 && y >= 0; } }
}
