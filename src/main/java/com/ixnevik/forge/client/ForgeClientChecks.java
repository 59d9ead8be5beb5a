package com.ixnevik.forge.client;

import com.ixnevik.common.layout.ButtonPlacement;
import com.ixnevik.forge.IxneVikMod;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.listener.Priority;

/**
 * Client checks, registered by SortButtons when the JVM runs with -Dforge.enableGameTest=true.
 * After SortButtons' own init listener, on a chest, shulker box or inventory screen, they check that
 * the group was added: 6 buttons where the transfers apply, else 4, each visible and clear of the
 * menu rectangle. One line with the outcome is logged; no inventory is touched.
 */
final class ForgeClientChecks {
    private ForgeClientChecks() {}

    static void register() {
        // LOWEST runs after SortButtons' own listener at normal priority.
        ScreenEvent.Init.Post.BUS.addListener(Priority.LOWEST, ForgeClientChecks::check);
    }

    private static void check(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)
                || !(screen instanceof ContainerScreen || screen instanceof ShulkerBoxScreen
                || screen instanceof InventoryScreen)) return;
        // The same screens that SortButtons gives the transfer buttons.
        boolean transfers = screen instanceof ShulkerBoxScreen || screen instanceof ContainerScreen
                && screen.getMenu() instanceof ChestMenu menu
                && (menu.getContainer().getContainerSize() == 27 || menu.getContainer().getContainerSize() == 54);
        int expected = transfers ? 6 : 4;
        ButtonPlacement.Rect menu = new ButtonPlacement.Rect(screen.getGuiLeft(), screen.getGuiTop(),
                screen.getXSize(), screen.getYSize());
        List<PixelIconButton> group = screen.children().stream()
                .filter(PixelIconButton.class::isInstance).map(PixelIconButton.class::cast).toList();
        String problem = group.size() != expected ? "expected " + expected + " buttons, found " + group.size()
                : group.stream().anyMatch(button -> !button.visible) ? "a button is hidden"
                : group.stream().anyMatch(button -> menu.intersects(new ButtonPlacement.Rect(button.getX(),
                        button.getY(), button.getWidth(), button.getHeight()))) ? "a button overlaps the menu"
                : null;
        String name = screen.getClass().getSimpleName();
        if (problem == null) IxneVikMod.LOGGER.info("Client check passed on {}: {} buttons beside the menu", name, expected);
        else IxneVikMod.LOGGER.warn("Client check failed on {}: {}", name, problem);
    }
}
