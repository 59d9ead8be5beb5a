/*
 * Stand-in for Forge's FMLPaths: CONFIGDIR is config/ under the game directory.
 */
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Minecraft.getInstance().gameDirectory.resolve("config");
    }
}
