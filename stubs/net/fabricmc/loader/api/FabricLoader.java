/*
 * Stand-in for Fabric Loader's FabricLoader: where the config folder is, config/ under the game
 * directory (the working directory, or the stubs.gameDir system property).
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("stubs.gameDir", ".")).resolve("config");
    }
}
