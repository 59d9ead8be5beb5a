/*
 * The example: starts the stand-in game with the named loader's mod, puts a chest of mixed stacks
 * before the player, opens it, presses the alphabetical sort button, prints the chest before and
 * after, and writes the drawn screen to a PNG.
 */
package example;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        String loader = args.length > 0 ? args[0] : "fabric";
        Game.start(loader);
        Game game = new Game();
        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        Game.fill(chest, new ItemStack(Items.COBBLESTONE, 20), new ItemStack(Items.IRON_INGOT, 5),
                new ItemStack(Items.BREAD, 7), ItemStack.EMPTY, new ItemStack(Items.APPLE, 3),
                new ItemStack(Items.COBBLESTONE, 50), new ItemStack(Items.IRON_PICKAXE),
                new ItemStack(Items.RAW_IRON, 12), new ItemStack(Items.IRON_INGOT, 40));
        game.openChest(chest);
        print("Chest before:", chest);
        AbstractWidget sort = Game.widgetWithTooltip("gui.ixnevik.sort.alphabetical");
        Game.click(sort);
        print("Chest after alphabetical sort:", chest);
        BufferedImage frame = Game.render(sort.getX() + 2, sort.getY() + 2);
        Path png = Game.writePng(frame, loader + "-chest");
        System.out.println("Screen written to " + png);
    }

    private static void print(String heading, ChestBlockEntity chest) {
        System.out.println(heading);
        for (int slot = 0; slot < chest.getContainerSize(); slot++)
            if (!chest.getItem(slot).isEmpty()) System.out.println("  slot " + slot + ": " + chest.getItem(slot));
    }
}
