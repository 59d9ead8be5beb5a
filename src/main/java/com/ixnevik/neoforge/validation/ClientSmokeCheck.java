/*
 * Opt-in client check, registered by IxneVikClient under -Dixnevik.smokeCheck=true. After
 * SortButtons has handled a chest, shulker box or inventory screen's init, it confirms that the
 * mod's button group is there with the expected count, each button visible and clear of the menu
 * rectangle, and logs one line with the outcome. It touches no inventory.
 */
package com.ixnevik.neoforge.validation;

import com.ixnevik.common.layout.ButtonPlacement;
import com.ixnevik.neoforge.IxneVikMod;
import com.ixnevik.neoforge.client.SortButtons;
import com.ixnevik.neoforge.mixin.AbstractContainerScreenAccessor;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.world.inventory.ChestMenu;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientSmokeCheck {
    private ClientSmokeCheck() {
    }

    public static void register() {
        // LOWEST runs after SortButtons' own init listener at normal priority.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ScreenEvent.Init.Post.class, ClientSmokeCheck::check);
    }

    private static void check(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)
                || !(screen instanceof ContainerScreen || screen instanceof ShulkerBoxScreen
                || screen instanceof InventoryScreen)) {
            return;
        }
        // The same screens that SortButtons gives the transfer buttons.
        boolean transfers = screen instanceof ShulkerBoxScreen || screen instanceof ContainerScreen
                && screen.getMenu() instanceof ChestMenu menu
                && (menu.getContainer().getContainerSize() == 27 || menu.getContainer().getContainerSize() == 54);
        int expected = transfers ? 7 : 4;
        AbstractContainerScreenAccessor geometry = (AbstractContainerScreenAccessor) screen;
        ButtonPlacement.Rect menu = new ButtonPlacement.Rect(geometry.ixnevik$getLeftPos(),
                geometry.ixnevik$getTopPos(), geometry.ixnevik$getImageWidth(), geometry.ixnevik$getImageHeight());
        // The group is every widget the mod's client package added to the screen.
        List<AbstractWidget> group = screen.children().stream()
                .filter(child -> child instanceof AbstractWidget
                        && child.getClass().getPackageName().equals(SortButtons.class.getPackageName()))
                .map(AbstractWidget.class::cast).toList();
        String problem = group.size() != expected ? "expected " + expected + " buttons, found " + group.size()
                : group.stream().anyMatch(button -> !button.visible) ? "a button is hidden"
                : group.stream().anyMatch(button -> menu.intersects(new ButtonPlacement.Rect(button.getX(),
                        button.getY(), button.getWidth(), button.getHeight()))) ? "a button overlaps the menu"
                : null;
        String name = screen.getClass().getSimpleName();
        if (problem == null) {
            IxneVikMod.LOGGER.info("Smoke check passed on {}: {} buttons beside the menu", name, expected);
        } else {
            IxneVikMod.LOGGER.warn("Smoke check failed on {}: {}", name, problem);
        }
    }
}
