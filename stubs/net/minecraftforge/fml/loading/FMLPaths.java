/*
 * Stand-in for Forge's FMLPaths: CONFIGDIR is config/ under the game directory (the working
 * directory, or the stubs.gameDir system property).
 */
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("stubs.gameDir", ".")).resolve("config");
    }
}
