/*
 * The host's part for the example and the tests: starts the mod as its loader would, builds a
 * small world with one player (a client and a server player sharing inventory and menus, joined
 * by a stand-in connection), opens screens, clicks and draws them.
 */
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraftforge.event.RegisterGameTestsEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class Game {
    private static final Set<String> STARTED = new HashSet<>();

    public final Level level = new Level();
    public final Inventory inventory = new Inventory();
    public final LocalPlayer player;
    public final ServerPlayer serverPlayer;
    private int nextMenuId = 1;

    /** A new world with the player at (0, 64, 0), connected and shown no screen. */
    public Game() {
        BlockPos position = new BlockPos(0, 64, 0);
        player = new LocalPlayer(level, position, inventory);
        serverPlayer = new ServerPlayer(level, position, inventory);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.player = player;
        minecraft.setConnection(new ClientPacketListener(new Connection(serverPlayer)));
        minecraft.setScreenAndShow(null);
    }

    /** Starts the mod once in this process, as the named loader does. */
    public static synchronized void start(String loader) {
        if (!STARTED.add(loader)) return;
        switch (loader) {
            case "fabric" -> {
                // Reads only the first fabric.mod.json found on the classpath and creates each
                // entry as a class with a no-argument constructor, whereas Fabric Loader reads
                // every mod's file and also accepts Class::member references.
                JsonObject entrypoints = readJson("fabric.mod.json").getAsJsonObject("entrypoints");
                for (JsonElement name : entrypoints.getAsJsonArray("main"))
                    ((ModInitializer) create(name.getAsString())).onInitialize();
                for (JsonElement name : entrypoints.getAsJsonArray("client"))
                    ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
            }
            case "neoforge" -> {
                // NeoForge constructs each @Mod class, common ones before client-only ones, with the
                // mod bus, registers @EventBusSubscriber classes on the game bus, then posts the
                // mod bus's registration events.
                IEventBus modBus = BusBuilder.builder().build();
                List<Class<?>> classes = modClasses();
                for (boolean clientOnly : new boolean[] {false, true})
                    for (Class<?> type : classes)
                        if (type.getAnnotation(net.neoforged.fml.common.Mod.class) instanceof net.neoforged.fml.common.Mod mod
                                && clientOnly == !List.of(mod.dist()).contains(Dist.DEDICATED_SERVER))
                            construct(type, modBus);
                for (Class<?> type : classes)
                    if (type.getAnnotation(EventBusSubscriber.class) instanceof EventBusSubscriber subscriber
                            && List.of(subscriber.value()).contains(Dist.CLIENT))
                        NeoForge.EVENT_BUS.register(type);
                modBus.post(new RegisterPayloadHandlersEvent());
            }
            case "forge" -> {
                // Forge constructs each @Mod class with its loading context, registers the client
                // @Mod.EventBusSubscriber classes on the game's bus group and, with game tests
                // enabled, runs the mods' game tests.
                BusGroup modBusGroup = new BusGroup();
                List<Class<?>> classes = modClasses();
                for (Class<?> type : classes)
                    if (type.isAnnotationPresent(net.minecraftforge.fml.common.Mod.class))
                        construct(type, new FMLJavaModLoadingContext(modBusGroup));
                for (Class<?> type : classes)
                    if (type.getAnnotation(net.minecraftforge.fml.common.Mod.EventBusSubscriber.class)
                            instanceof net.minecraftforge.fml.common.Mod.EventBusSubscriber subscriber
                            && List.of(subscriber.value()).contains(net.minecraftforge.api.distmarker.Dist.CLIENT))
                        BusGroup.DEFAULT.register(type);
                if (Boolean.getBoolean("forge.enableGameTest")) runGameTests(modBusGroup);
            }
            default -> throw new IllegalArgumentException("Unknown loader: " + loader);
        }
    }

    /** Runs the game tests the mods register on the bus group, prints each result and returns them. */
    public static Map<String, String> runGameTests(BusGroup modBusGroup) {
        Map<String, String> results = new LinkedHashMap<>();
        RegisterGameTestsEvent event = RegisterGameTestsEvent.getBus(modBusGroup).post(new RegisterGameTestsEvent());
        event.tests().forEach((name, test) -> {
            GameTestHelper helper = new GameTestHelper();
            try {
                test.accept(helper);
                results.put(name, helper.hasSucceeded() ? "passed" : "failed: never succeeded");
            } catch (GameTestAssertException e) {
                results.put(name, "failed: " + e.getMessage());
            }
            System.out.println("Game test " + name + " " + results.get(name));
        });
        return results;
    }

    public ChestBlockEntity placeChest(BlockPos pos, Block block) {
        ChestBlockEntity chest = new ChestBlockEntity(pos, block.defaultBlockState());
        level.setBlockEntity(chest);
        return chest;
    }

    public ShulkerBoxBlockEntity placeShulkerBox(BlockPos pos) {
        ShulkerBoxBlockEntity box = new ShulkerBoxBlockEntity(pos, Blocks.SHULKER_BOX.defaultBlockState());
        level.setBlockEntity(box);
        return box;
    }

    public ContainerScreen openChest(Container container) {
        ChestMenu menu = open(new ChestMenu(nextMenuId++, inventory, container, container.getContainerSize() / 9));
        return show(new ContainerScreen(menu, inventory, Component.literal(container.getContainerSize() > 27 ? "Large Chest" : "Chest")));
    }

    public ShulkerBoxScreen openShulkerBox(Container container) {
        ShulkerBoxMenu menu = open(new ShulkerBoxMenu(nextMenuId++, inventory, container));
        return show(new ShulkerBoxScreen(menu, inventory, Component.literal("Shulker Box")));
    }

    public InventoryScreen openInventory() {
        open(player.inventoryMenu);
        serverPlayer.containerMenu = serverPlayer.inventoryMenu;
        return show(new InventoryScreen(player));
    }

    private <T extends AbstractContainerMenu> T open(T menu) {
        player.containerMenu = menu;
        serverPlayer.containerMenu = menu;
        return menu;
    }

    private static <T extends Screen> T show(T screen) {
        Minecraft.getInstance().setScreenAndShow(screen);
        return screen;
    }

    public static void fill(Container container, ItemStack... stacks) {
        for (int i = 0; i < stacks.length; i++) container.setItem(i, stacks[i]);
    }

    /** The widget on the shown screen whose tooltip reads the given translation key's text. */
    public static AbstractWidget widgetWithTooltip(String key) {
        String text = Component.translatable(key).getString();
        for (GuiEventListener child : Minecraft.getInstance().screen.children())
            if (child instanceof AbstractWidget widget && widget.getTooltip() != null
                    && widget.getTooltip().message().getString().equals(text)) return widget;
        throw new IllegalStateException("No widget with the tooltip " + text);
    }

    /** The widget on the shown screen whose message reads the given text. */
    public static AbstractWidget widgetWithMessage(String text) {
        for (GuiEventListener child : Minecraft.getInstance().screen.children())
            if (child instanceof AbstractWidget widget && widget.getMessage().getString().equals(text)) return widget;
        throw new IllegalStateException("No widget reading " + text);
    }

    /** A left click on the mod's button whose tooltip reads the text of gui.ixnevik.<key>. */
    public static void press(String key) {
        click(widgetWithTooltip("gui.ixnevik." + key));
    }

    /** The non-empty stacks of the container's slots from (inclusive) to (exclusive), as text. */
    public static List<String> contents(Container container, int from, int to) {
        List<String> result = new ArrayList<>();
        for (int slot = from; slot < to; slot++)
            if (!container.getItem(slot).isEmpty()) result.add(container.getItem(slot).toString());
        return result;
    }

    /** A left click (press and release) at the centre of the widget on the shown screen. */
    public static void click(AbstractWidget widget) {
        click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }

    public static void click(double x, double y, int button) {
        Screen screen = Minecraft.getInstance().screen;
        screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
        screen.mouseReleased(new MouseButtonEvent(x, y, button));
    }

    /** Draws a frame of the shown screen with the mouse at (mouseX, mouseY). */
    public static BufferedImage render(int mouseX, int mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        BufferedImage image = new BufferedImage(minecraft.windowWidth, minecraft.windowHeight, BufferedImage.TYPE_INT_ARGB);
        minecraft.screen.extractRenderState(new GuiGraphicsExtractor(image), mouseX, mouseY, 0);
        return image;
    }

    public static Path writePng(BufferedImage image, String name) throws IOException {
        Path file = Minecraft.getInstance().gameDirectory.resolve("screenshots").resolve(name + ".png").toAbsolutePath();
        Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
        return file;
    }

    private static JsonObject readJson(String resource) {
        try (Reader reader = new InputStreamReader(Game.class.getClassLoader().getResourceAsStream(resource),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mod's classes (under com/ixnevik in each classpath folder), loaded without running them. */
    private static List<Class<?>> modClasses() {
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL root : Collections.list(Game.class.getClassLoader().getResources("com/ixnevik"))) {
                try (Stream<Path> files = Files.walk(Path.of(root.toURI()))) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        String name = file.toString().replace(File.separatorChar, '.');
                        classes.add(Class.forName(name.substring(name.indexOf("com.ixnevik."), name.length() - 6), false,
                                Game.class.getClassLoader()));
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }

    /** Calls the constructor, handing the mod bus to a parameter of that type. */
    private static void construct(Class<?> type, Object modBus) {
        try {
            Constructor<?> constructor = type.getConstructors()[0];
            Object[] arguments = new Object[constructor.getParameterCount()];
            for (int i = 0; i < arguments.length; i++)
                if (constructor.getParameterTypes()[i].isInstance(modBus)) arguments[i] = modBus;
            constructor.newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
