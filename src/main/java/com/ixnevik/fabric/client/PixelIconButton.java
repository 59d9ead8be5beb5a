/*
 * Draws and runs one square, pixel-styled icon button. Each frame, extractContents paints a
 * bevelled face with drawFace and then an icon with drawIcon, shifting the icon one pixel down and
 * right while pressed. drawIcon sends each Icon to its own drawing method: scaled vanilla item
 * renders, glyph grids sampled nearest-neighbour, or a 16×16 sprite. The pressed flag is set by
 * mouseClicked and cleared by mouseReleased, so the sunken look lasts only while the mouse button
 * is held. drawFace and drawIcon are static, so other code can paint the same face and icons
 * without a button instance.
 */
package com.ixnevik.fabric.client;

import com.ixnevik.common.layout.AlphabeticalIcon;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A Button that is always square, because the size argument is passed as both width and height.
 * The click action is wrapped so the Runnable never sees the button itself.
 */
final class PixelIconButton extends Button {
    enum Icon { ALPHABET, CATEGORY, QUANTITY, TO_CHEST, FROM_CHEST, GEAR }

    /**
     * Fixed at construction, and it picks the branch drawIcon takes each frame.
     */
    private final Icon icon;
    /**
     * True only between a handled click and the next release, and read only by extractContents.
     */
    private boolean pressed;

    /**
     * The translation key is resolved once into the button's message, which default narration
     * uses.
     */
    PixelIconButton(int x, int y, int size, String translationKey, Icon icon, Runnable action) {
        super(
                x,
                y,
                size,
                size,
                ClientTranslations.component(translationKey),
                button -> action.run(),
                DEFAULT_NARRATION
        );
        this.icon = icon;
    }

    Icon icon() {
        return icon;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // Guards against non-square bounds, although the constructor always makes width and height
        // equal.
        int size = Math.min(width, height);
        drawFace(graphics, x, y, size, pressed, isHoveredOrFocused());
        // At size 20, inset = max(2, 20/8) = 2, so iconSize = 16 and the icon starts 2 pixels in
        // on each side.
        int inset = Math.max(2, size / 8);
        int iconSize = Math.max(1, size - inset * 2);
        // The extra pixel while pressed pairs with drawFace's inverted bevel to make the button
        // look pushed in.
        int iconX = x + (size - iconSize) / 2 + (pressed ? 1 : 0);
        int iconY = y + (size - iconSize) / 2 + (pressed ? 1 : 0);
        drawIcon(graphics, icon, iconX, iconY, iconSize, pressed);
    }

    static void drawFace(GuiGraphicsExtractor graphics, int x, int y, int size, boolean pressed) {
        drawFace(graphics, x, y, size, pressed, false);
    }

    /**
     * Painted in layers, each later fill overwriting earlier ones. Size 0 or less draws nothing,
     * and size 1–2 draws only the dark square.
     */
    static void drawFace(GuiGraphicsExtractor graphics, int x, int y, int size, boolean pressed, boolean hovered) {
        if (size <= 0) {
            return;
        }
        // Full square first, so a 1-pixel dark border is left around the inset face.
        graphics.fill(x, y, x + size, y + size, 0xFF09090B);
        if (size <= 2) {
            return;
        }
        // Pressed uses the darker face and swaps the bevel colours. The top-left turns the same
        // dark grey as the face, and the bottom-right turns light.
        int face = pressed ? 0xFF454545 : 0xFF888888;
        graphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, face);
        // Translucent white, alpha 0x25, drawn over the face only when hovered and not pressed.
        if (hovered && !pressed) {
            graphics.fill(x + 2, y + 2, x + size - 2, y + size - 2, 0x25FFFFFF);
        }
        int bevel = 1;
        int light = pressed ? 0xFF454545 : 0xFFE2E2E2;
        int dark = pressed ? 0xFFD0D0D0 : 0xFF414141;
        // Top and left bevels run the full inner span, so they own the top-left corner pixel.
        graphics.fill(x + 1, y + 1, x + size - 1, y + 1 + bevel, light);
        graphics.fill(x + 1, y + 1, x + 1 + bevel, y + size - 1, light);
        // The bottom edge takes the bottom-left corner. The right edge starts below the top bevel
        // and stops above the bottom one, so no corner is painted twice.
        graphics.fill(x + 1, y + size - 1 - bevel, x + size - 1, y + size - 1, dark);
        graphics.fill(x + size - 1 - bevel, y + 1 + bevel, x + size - 1, y + size - 1 - bevel, dark);
    }

    static void drawIcon(GuiGraphicsExtractor graphics, Icon icon, int x, int y, int size) {
        drawIcon(graphics, icon, x, y, size, false);
    }

    /**
     * Sizes of zero or less draw nothing. Item-based icons go to the item renderer and ALPHABET to
     * its own glyph grid; only GEAR reaches the sprite branch, since sprite() throws for the others.
     */
    static void drawIcon(GuiGraphicsExtractor graphics, Icon icon, int x, int y, int size, boolean pressed) {
        if (size <= 0) {
            return;
        }
        if (icon == Icon.ALPHABET) {
            drawAlphabetical(graphics, x, y, size);
        } else if (icon == Icon.CATEGORY) {
            drawCategoryItems(graphics, x, y, size);
        } else if (icon == Icon.QUANTITY) {
            drawQuantityIcon(graphics, x, y, size, pressed);
        } else if (icon == Icon.TO_CHEST || icon == Icon.FROM_CHEST) {
            drawTransferIcon(graphics, icon, x, y, size);
        } else {
            String[] sprite = sprite(icon);
            // Nearest-neighbour scaling of the 16×16 sprite. At size 8 every second sprite pixel
            // is taken, and at size 32 each sprite pixel fills a 2×2 block. pixels() guarantees
            // each row is 16 wide, so the index stays in range.
            for (int py = 0; py < size; py++) {
                for (int px = 0; px < size; px++) {
                    char pixel = sprite[py * 16 / size].charAt(px * 16 / size);
                    // '.' is transparent, and any other character picks a colour through color().
                    if (pixel != '.') {
                        graphics.fill(x + px, y + py, x + px + 1, y + py + 1, color(icon, pixel, pressed));
                    }
                }
            }
        }
    }

    /**
     * Two paths. When size is narrower than the glyph grid it samples the grid down; otherwise it
     * draws each cell as a unit×unit block at the offset the layout gives.
     */
    private static void drawAlphabetical(GuiGraphicsExtractor g, int x, int y, int size) {
        AlphabeticalIcon.Layout layout = AlphabeticalIcon.layout(size);
        List<String> rows = layout.rows();
        // The first row gives the grid width, so the layout must return at least one row, all of
        // the same length.
        int width = rows.getFirst().length();
        int unit = layout.scale();
        if (size < width) {
            // Keeps the grid's aspect ratio. For example, a 10-wide, 5-row grid at size 8 gives
            // height 4, centred at top = y + 2.
            int height = Math.max(1, size * rows.size() / width);
            int top = y + (size - height) / 2;
            for (int py = 0; py < height; py++) {
                for (int px = 0; px < size; px++) {
                    if (rows.get(py * rows.size() / height).charAt(px * width / size) == '1') {
                        g.fill(x + px, top + py, x + px + 1, top + py + 1, 0xFF202020);
                    }
                }
            }
            return;
        }
        for (int row = 0; row < rows.size(); row++) {
            for (int col = 0; col < width; col++) {
                if (rows.get(row).charAt(col) == '1') {
                    g.fill(
                            x + layout.x() + col * unit,
                            y + layout.y() + row * unit,
                            x + layout.x() + (col + 1) * unit,
                            y + layout.y() + (row + 1) * unit,
                            0xFF202020
                    );
                }
            }
        }
    }

    private static void drawCategoryItems(GuiGraphicsExtractor graphics, int x, int y, int size) {
        // At size 16, itemSize is 8, and the four items form a 2×2 grid at offsets 0 and 8. The
        // minimum of 3 makes the items overlap on very small icons.
        int itemSize = Math.max(3, size / 2);
        int left = x + Math.max(0, (size - itemSize * 2) / 2);
        int right = x + size - itemSize;
        int top = y + Math.max(0, (size - itemSize * 2) / 2);
        int bottom = y + size - itemSize;
        drawItem(graphics, Items.APPLE, right, top, itemSize);
        drawItem(graphics, Items.DIRT, left, bottom, itemSize);
        drawItem(graphics, Items.GRASS_BLOCK, right, bottom, itemSize);
        // Drawn last so it lands on top of the others where they overlap. Its size is rounded up
        // to even and capped at the icon size; at size 14, itemSize 7 becomes 8.
        drawItem(graphics, Items.IRON_SWORD, left, top, Math.min(size, itemSize + itemSize % 2));
    }

    private static void drawQuantityIcon(GuiGraphicsExtractor graphics, int x, int y, int size, boolean pressed) {
        // At size 16: cube = 7, and the three stones sit at (0,7), (4,5) and (2,0), overlapping
        // into a rising stack.
        int cube = Math.max(4, size * 7 / 16);
        drawItem(graphics, Items.STONE, x, y + size * 7 / 16, cube);
        drawItem(graphics, Items.STONE, x + size * 4 / 16, y + size * 5 / 16, cube);
        drawItem(graphics, Items.STONE, x + size * 2 / 16, y, cube);
        // At size 16, unit = 1, so the glyph is 6×7 in the top-right corner. Its height is capped
        // so it leaves room above the count digits: min(7, 16 − 6 − 1).
        int unit = Math.max(1, size / 14);
        int arrowWidth = 6 * unit;
        int arrowHeight = Math.min(7 * unit, size - 6 * unit - 1);
        drawArrow(graphics, x + size - arrowWidth, y, arrowWidth, arrowHeight, 0xFF202020, 0xFF202020);
        // Shifted up and left by one unit, so the count sits just inside the bottom-right corner
        // rather than touching its edge.
        drawStackCount(graphics, x - unit, y - unit, size, pressed);
    }

    private static void drawTransferIcon(GuiGraphicsExtractor graphics, Icon icon, int x, int y, int size) {
        // At size 16 the item is 13 pixels, centred with a 1-pixel margin (integer (16 − 13) / 2).
        // TO_CHEST draws a chest and FROM_CHEST draws a bundle.
        int itemSize = Math.max(5, size * 13 / 16);
        int itemX = x + (size - itemSize) / 2;
        int itemY = y + (size - itemSize) / 2;
        drawItem(graphics, icon == Icon.TO_CHEST ? Items.CHEST : Items.BUNDLE, itemX, itemY, itemSize);
    }

    private static void drawItem(GuiGraphicsExtractor graphics, Item item, int x, int y, int size) {
        // Item renders are 16×16, so scaling by size/16 after translating fits one into the
        // size×size box. The push/pop pair keeps later fills free of this transform.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        float scale = size / 16.0F;
        graphics.pose().scale(scale, scale);
        graphics.item(new ItemStack(item), 0, 0);
        graphics.pose().popMatrix();
    }

    private static void drawArrow(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color, int outline) {
        String[] rows = {
                "..11..", "..11..", "..11..", "..11..",
                "111111", ".1111.", "..11.."
        };
        drawArrowLayer(graphics, rows, x, y, width, height, color);
    }

    /**
     * Same nearest-neighbour sampling as the sprite branch. A width of 6 and height of 7 match the
     * 6×7 rows one-to-one, and larger units repeat each cell.
     */
    private static void drawArrowLayer(GuiGraphicsExtractor graphics, String[] rows, int x, int y, int width, int height, int color) {
        for (int py = 0; py < height; py++) {
            for (int px = 0; px < width; px++) {
                if (rows[py * rows.length / height].charAt(px * rows[0].length() / width) == '1') {
                    graphics.fill(x + px, y + py, x + px + 1, y + py + 1, color);
                }
            }
        }
    }

    private static String[] sprite(Icon icon) {
        return switch (icon) {
            case ALPHABET -> pixels(
                    "................",
                    "................",
                    "................",
                    "................",
                    "..111......111..",
                    "..1.1........1..",
                    "..111.1111..1...",
                    "..1.1......1....",
                    "..1.1......111..",
                    "................",
                    "................",
                    "................",
                    "................",
                    "................",
                    "................",
                    "................"
            );
            // Reaching these cases is a programming error: drawIcon routes these icons to
            // item-based drawing before sprite() is ever called.
            case CATEGORY, QUANTITY, TO_CHEST, FROM_CHEST -> throw new IllegalArgumentException(
                    "Vanilla item icons use the item renderer"
            );
            case GEAR -> pixels(
                    "......111.......",
                    ".....12221......",
                    "..1111222111....",
                    ".122222222221...",
                    ".122211122221...",
                    "11221...122211..",
                    "1221.....12221..",
                    "1221.....12221..",
                    "11221...122211..",
                    ".122211122221...",
                    ".122222222221...",
                    "..1111222111....",
                    ".....12221......",
                    "......111.......",
                    "................",
                    "................"
            );
        };
    }

    /**
     * Only the width of each row is checked, not the row count. The sampling in drawIcon also
     * needs 16 rows, which both sprites have.
     */
    private static String[] pixels(String... rows) {
        for (String row : rows) {
            if (row.length() != 16) {
                throw new IllegalArgumentException("Pixel icon rows must be 16 pixels wide");
            }
        }
        return rows;
    }

    /**
     * '1' is the outline colour and flips light when pressed, '2' is a fixed mid grey, and any
     * other non-'.' character gets the default light grey.
     */
    private static int color(Icon icon, char pixel, boolean pressed) {
        if (icon == Icon.ALPHABET) {
            return pressed ? 0xFFF3F3F3 : 0xFF363636;
        }
        return switch (pixel) {
            case '1' -> pressed ? 0xFFE6E6E6 : 0xFF343434;
            case '2' -> 0xFFB9B9B9;
            default -> 0xFFE4E4E4;
        };
    }

    private static void drawStackCount(GuiGraphicsExtractor graphics, int x, int y, int size, boolean pressed) {
        // Two 3×5 bitmaps drawn side by side by drawDigits.
        String[] six = {"111", "100", "111", "101", "111"};
        String[] four = {"101", "101", "111", "001", "001"};
        // The same unit as drawQuantityIcon, so the 7×5-unit block (two 3-wide glyphs plus a
        // 1-unit gap) scales with the arrow.
        int unit = Math.max(1, size / 14);
        int width = 7 * unit;
        int height = 5 * unit;
        // Anchors the block to the bottom-right of the size×size area that starts at x, y.
        int startX = x + size - width;
        int startY = y + size - height;
        int color = pressed ? 0xFFFFFFFF : 0xFFF7F7F7;
        int shadow = pressed ? 0xFF333333 : 0xFF383838;
        // The shadow is drawn one pixel down and right first, then the main colour on top, leaving
        // a one-pixel drop shadow.
        drawDigits(graphics, six, four, startX + 1, startY + 1, unit, shadow);
        drawDigits(graphics, six, four, startX, startY, unit, color);
    }

    private static void drawDigits(GuiGraphicsExtractor graphics, String[] six, String[] four, int x, int y, int unit, int color) {
        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 3; column++) {
                if (six[row].charAt(column) == '1') {
                    graphics.fill(x + column * unit, y + row * unit, x + (column + 1) * unit, y + (row + 1) * unit, color);
                }
                if (four[row].charAt(column) == '1') {
                    // The second glyph starts at column 4, leaving column 3 empty as the gap.
                    graphics.fill(x + (column + 4) * unit, y + row * unit, x + (column + 5) * unit, y + (row + 1) * unit, color);
                }
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only a click that Button accepted sets pressed, so clicks outside the button or while
        // inactive leave the face raised.
        boolean handled = super.mouseClicked(event, doubleClick);
        if (handled) {
            pressed = true;
        }
        return handled;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Cleared before delegating and on every release, so a drag that ends off the button still
        // restores the raised face.
        pressed = false;
        return super.mouseReleased(event);
    }
}
