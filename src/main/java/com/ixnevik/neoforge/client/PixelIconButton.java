/*
 * Draws a square button with a bevelled face and a small icon, and remembers whether it is held
 * down. extractContents draws the face, then insets the icon and shifts it one pixel right and
 * down while pressed. drawIcon dispatches by icon to a texture, an alphabet pattern from
 * AlphabeticalIcon, scaled item renders, or a 16x16 character sprite sampled to the target size.
 * The static drawFace and drawIcon overloads need no button instance, so other screen code can
 * reuse the same look.
 */
package com.ixnevik.neoforge.client;

import com.ixnevik.common.layout.AlphabeticalIcon;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class PixelIconButton extends Button {
    enum Icon { MATCHING, ALPHABET, CATEGORY, QUANTITY, TO_CHEST, FROM_CHEST, GEAR }

    private static final Identifier MATCHING_ICON = Identifier.fromNamespaceAndPath("ixnevik",
            "textures/gui/icons/deposit_matching.png");

    private final Icon icon;

    /**
     * Set only by a handled click and cleared on any release. It sinks the icon and switches the
     * face and bevel colours.
     */
    private boolean pressed;

    PixelIconButton(int x, int y, int size, String key, Icon icon, Runnable action) {
        // The label is translated once here and fixed as literal text, so a later language change
        // does not update an existing button.
        super(x, y, size, size, ClientTranslations.component(key), button -> action.run(), DEFAULT_NARRATION);
        this.icon = icon;
    }

    Icon icon() {
        return icon;
    }

    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // For non-square bounds, only the largest square at the top-left corner is drawn.
        int size = Math.min(width, height);
        drawFace(graphics, x, y, size, pressed, isHoveredOrFocused());

        // The inset is one eighth of the size but at least 2 px. Size 20 gives inset 2 and a 16 px
        // icon at offset 2; size 32 gives inset 4 and a 24 px icon.
        int inset = Math.max(2, size / 8);
        int iconSize = Math.max(1, size - inset * 2);
        int iconX = x + (size - iconSize) / 2 + (pressed ? 1 : 0);
        int iconY = y + (size - iconSize) / 2 + (pressed ? 1 : 0);
        drawIcon(graphics, icon, iconX, iconY, iconSize, pressed);
    }

    static void drawFace(GuiGraphicsExtractor graphics, int x, int y, int size, boolean pressed) {
        drawFace(graphics, x, y, size, pressed, false);
    }

    /**
     * Draws an outer frame, an inner face, an optional hover overlay and a one-pixel bevel. A size
     * of 0 or less draws nothing, and sizes 1 or 2 draw only the frame because no inner area
     * remains.
     */
    static void drawFace(GuiGraphicsExtractor graphics, int x, int y, int size, boolean pressed, boolean hovered) {
        if (size <= 0) {
            return;
        }
        graphics.fill(x, y, x + size, y + size, 0xFF09090B);
        if (size <= 2) {
            return;
        }

        int face = pressed ? 0xFF454545 : 0xFF888888;
        graphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, face);
        // The hover overlay is inset 2 px so the frame and bevel rows stay visible, and it is
        // skipped while pressed.
        if (hovered && !pressed) {
            graphics.fill(x + 2, y + 2, x + size - 2, y + size - 2, 0x25FFFFFF);
        }

        int bevel = 1;
        int light = pressed ? 0xFF454545 : 0xFFE2E2E2;
        // When pressed, both edge colours are replaced, and the top-left edge takes the pressed
        // face colour.
        int dark = pressed ? 0xFFD0D0D0 : 0xFF414141;
        graphics.fill(x + 1, y + 1, x + size - 1, y + 1 + bevel, light);
        graphics.fill(x + 1, y + 1, x + 1 + bevel, y + size - 1, light);
        graphics.fill(x + 1, y + size - 1 - bevel, x + size - 1, y + size - 1, dark);
        // The right edge is shortened by the bevel at both ends so it does not overdraw the top
        // and bottom rows. At x=y=0 and size 20, the top row is 1, the bottom row is 18, and the
        // right edge fills column 18 over rows 2 to 17.
        graphics.fill(x + size - 1 - bevel, y + 1 + bevel, x + size - 1, y + size - 1 - bevel, dark);
    }

    static void drawIcon(GuiGraphicsExtractor graphics, Icon icon, int x, int y, int size) {
        drawIcon(graphics, icon, x, y, size, false);
    }

    static void drawIcon(GuiGraphicsExtractor graphics, Icon icon, int x, int y, int size, boolean pressed) {
        if (size <= 0) {
            return;
        }
        // Icons with their own drawing code return early, so only GEAR reaches the sprite loop
        // below.
        if (icon == Icon.MATCHING) {
            graphics.blit(MATCHING_ICON, x, y, x + size, y + size, 0f, 1f, 0f, 1f);
            return;
        }
        if (icon == Icon.ALPHABET) {
            drawAlphabetical(graphics, x, y, size);
            return;
        }
        if (icon == Icon.CATEGORY) {
            drawCategoryItems(graphics, x, y, size);
            return;
        }
        if (icon == Icon.QUANTITY) {
            drawQuantityIcon(graphics, x, y, size, pressed);
            return;
        }
        if (icon == Icon.TO_CHEST || icon == Icon.FROM_CHEST) {
            drawTransferIcon(graphics, icon, x, y, size);
            return;
        }

        String[] sprite = sprite(icon);
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                // Nearest-neighbour sampling from the 16x16 sprite. At size 8, rows and columns 0,
                // 2, 4 … 14 are read; at size 24, each sprite pixel covers 1 or 2 screen pixels. A
                // '.' stays transparent.
                char pixel = sprite[py * 16 / size].charAt(px * 16 / size);
                if (pixel != '.') {
                    graphics.fill(x + px, y + py, x + px + 1, y + py + 1, color(icon, pixel, pressed));
                }
            }
        }
    }

    /**
     * Uses the layout that AlphabeticalIcon computes for this size. When the icon is narrower than
     * the pattern, it squeezes the pattern by sampling; otherwise it draws each '1' cell as a
     * block of layout.scale pixels at the layout offset.
     */
    private static void drawAlphabetical(GuiGraphicsExtractor g, int x, int y, int size) {
        AlphabeticalIcon.Layout layout = AlphabeticalIcon.layout(size);
        List<String> rows = layout.rows();
        int width = rows.getFirst().length();
        int unit = layout.scale();
        if (size < width) {
            // The height keeps the pattern's aspect ratio and the result is centred vertically.
            // For example, a 10-wide, 5-row pattern at size 8 gives height 4 and top y+2.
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
                    g.fill(x + layout.x() + col * unit, y + layout.y() + row * unit,
                            x + layout.x() + (col + 1) * unit, y + layout.y() + (row + 1) * unit, 0xFF202020);
                }
            }
        }
    }

    private static void drawCategoryItems(GuiGraphicsExtractor graphics, int x, int y, int size) {
        // Four items sit in a 2x2 grid at half size, at least 3 px each. Size 16 gives 8 px items
        // at offsets 0 and 8.
        int itemSize = Math.max(3, size / 2);
        int left = x + Math.max(0, (size - itemSize * 2) / 2);
        int right = x + size - itemSize;
        int top = y + Math.max(0, (size - itemSize * 2) / 2);
        int bottom = y + size - itemSize;

        drawItem(graphics, Items.APPLE, right, top, itemSize);
        drawItem(graphics, Items.DIRT, left, bottom, itemSize);
        drawItem(graphics, Items.GRASS_BLOCK, right, bottom, itemSize);
        // The sword is drawn last so it overlaps the others. Its size is rounded up to even and
        // capped at size, so size 14 gives 7 px items but an 8 px sword.
        drawItem(graphics, Items.IRON_SWORD, left, top, Math.min(size, itemSize + itemSize % 2));
    }

    private static void drawQuantityIcon(GuiGraphicsExtractor graphics, int x, int y, int size, boolean pressed) {
        // Three overlapping stone renders at offsets in sixteenths of the size, each at least 4
        // px. Later calls draw over earlier ones; size 16 gives 7 px cubes.
        int cube = Math.max(4, size * 7 / 16);
        drawItem(graphics, Items.STONE, x, y + size * 7 / 16, cube);
        drawItem(graphics, Items.STONE, x + size * 4 / 16, y + size * 5 / 16, cube);
        drawItem(graphics, Items.STONE, x + size * 2 / 16, y, cube);

        // unit is size/14, at least 1. At size 16 the arrow is 6x7 px in the top-right corner, and
        // the count overlay is drawn one unit up and left of the icon origin.
        int unit = Math.max(1, size / 14);
        int arrowWidth = 6 * unit;
        int arrowHeight = Math.min(7 * unit, size - 6 * unit - 1);
        drawArrow(graphics, x + size - arrowWidth, y, arrowWidth, arrowHeight, 0xFF202020, 0xFF202020);
        drawStackCount(graphics, x - unit, y - unit, size, pressed);
    }

    private static void drawTransferIcon(GuiGraphicsExtractor graphics, Icon icon, int x, int y, int size) {
        // The item takes 13/16 of the size, at least 5 px, and is centred. Size 16 gives a 13 px
        // item at offset 1.
        int itemSize = Math.max(5, size * 13 / 16);
        int itemX = x + (size - itemSize) / 2;
        int itemY = y + (size - itemSize) / 2;
        drawItem(graphics, icon == Icon.TO_CHEST ? Items.CHEST : Items.BUNDLE, itemX, itemY, itemSize);
    }

    private static void drawItem(GuiGraphicsExtractor graphics, Item item, int x, int y, int size) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        // Item renders are 16 px, so scaling by size/16 fits one into the requested size. The push
        // and pop keep this transform out of later draws.
        float scale = size / 16f;
        graphics.pose().scale(scale, scale);
        graphics.item(new ItemStack(item), 0, 0);
        graphics.pose().popMatrix();
    }

    private static void drawArrow(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color, int outline) {
        String[] rows = {"..11..", "..11..", "..11..", "..11..", "111111", ".1111.", "..11.."};
        drawArrowLayer(graphics, rows, x, y, width, height, color);
    }

    /**
     * Uses the same nearest-neighbour sampling as the sprite loop, mapping the pattern's row count
     * and first-row width onto width by height pixels.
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

    /**
     * drawIcon reaches this only for GEAR. The other icons are drawn before this point, and the
     * item-based ones and MATCHING throw here.
     */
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
                    "................");
            case MATCHING -> throw new IllegalArgumentException("Vanilla item icons use the item renderer");
            case CATEGORY, QUANTITY, TO_CHEST, FROM_CHEST -> throw new IllegalArgumentException("Vanilla item icons use the item renderer");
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
                    "................");
        };
    }

    /**
     * Checks only the width. drawIcon also reads rows 0 to 15, so each sprite must have 16 rows.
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
     * ALPHABET uses one colour for every pixel that is not '.'. For other sprites, only '1'
     * depends on pressed, while '2' and any other character are fixed.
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

    /**
     * Places two 3x5 glyphs side by side with a one-unit gap, 7 units wide in all, at the
     * bottom-right of the area. The shadow is drawn first, one pixel down-right, with the main
     * colour over it. At size 16, with the x-1, y-1 passed by drawQuantityIcon, it starts at x+8,
     * y+10.
     */
    private static void drawStackCount(GuiGraphicsExtractor graphics, int x, int y, int size, boolean pressed) {
        String[] six = {"111", "100", "111", "101", "111"};
        String[] four = {"101", "101", "111", "001", "001"};
        int unit = Math.max(1, size / 14);
        int width = 7 * unit;
        int height = 5 * unit;
        int startX = x + size - width;
        int startY = y + size - height;
        int color = pressed ? 0xFFFFFFFF : 0xFFF7F7F7;
        int shadow = pressed ? 0xFF333333 : 0xFF383838;
        drawDigits(graphics, six, four, startX + 1, startY + 1, unit, shadow);
        drawDigits(graphics, six, four, startX, startY, unit, color);
    }

    /**
     * The second glyph starts four units right of the first, which leaves column 3 empty.
     */
    private static void drawDigits(GuiGraphicsExtractor graphics, String[] six, String[] four, int x, int y, int unit, int color) {
        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 3; column++) {
                if (six[row].charAt(column) == '1') {
                    graphics.fill(x + column * unit, y + row * unit,
                            x + (column + 1) * unit, y + (row + 1) * unit, color);
                }
                if (four[row].charAt(column) == '1') {
                    graphics.fill(x + (column + 4) * unit, y + row * unit,
                            x + (column + 5) * unit, y + (row + 1) * unit, color);
                }
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // pressed is set only if the base button handled the click, so an unhandled click leaves
        // it false.
        boolean handled = super.mouseClicked(event, doubleClick);
        if (handled) {
            pressed = true;
        }
        return handled;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Cleared before delegating and on every release, even one outside the button, so the face
        // cannot stay sunk.
        pressed = false;
        return super.mouseReleased(event);
    }
}
