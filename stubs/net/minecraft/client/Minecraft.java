/*
 * Stand-in for Minecraft's client: the player, the screen shown, the font, the language and
 * resources, and the connection to the server. Screens are shown at the window's GUI size. The
 * game directory is the working directory, or the stubs.gameDir system property.
 */
package net.minecraft.client;

import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Path gameDirectory = Path.of(System.getProperty("stubs.gameDir", "."));
    public final Font font = new Font();
    public LocalPlayer player;
    public Screen screen;
    /** The window's size in GUI pixels: 1920x1080 at GUI scale 4. */
    public int windowWidth = 480;
    public int windowHeight = 270;
    private final LanguageManager languageManager = new LanguageManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private ClientPacketListener connection;
    private boolean shiftDown;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(windowWidth, windowHeight);
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }
}
