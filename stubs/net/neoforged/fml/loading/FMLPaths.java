/*
 * Stand-in for NeoForge's FMLPaths: CONFIGDIR is config/ under the game directory.
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Minecraft.getInstance().gameDirectory.resolve("config");
    }
}
