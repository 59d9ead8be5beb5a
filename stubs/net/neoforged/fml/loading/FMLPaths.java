/*
 * Stand-in for NeoForge's FMLPaths: CONFIGDIR is config/ under the game directory (the working
 * directory, or the stubs.gameDir system property).
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("stubs.gameDir", ".")).resolve("config");
    }
}
