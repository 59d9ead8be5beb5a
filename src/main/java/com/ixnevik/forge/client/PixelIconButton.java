/*
 * Draws square GUI buttons made of a bevelled face and a small picture chosen by Icon.
 * extractContents draws the face and then an inset icon, which moves one pixel right and down
 * while the pressed flag is set. mouseClicked sets that flag only when the superclass handles the
 * click, and any mouse release clears it. drawIcon sends each icon to its own routine: ALPHABET
 * uses a layout from AlphabeticalIcon, the sorting and transfer icons draw vanilla item stacks
 * scaled through the pose matrix, and GEAR samples a 16 by 16 character sprite. drawFace and
 * drawIcon are static, so they can be drawn without a button instance.
 */
package com.ixnevik.forge.client;

import com.ixnevik.common.layout.AlphabeticalIcon;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class PixelIconButton extends Button
{
    private final Icon icon;
    /**
     * True from a click the superclass accepted until the next mouse release; it changes both the
     * face and the icon's offset.
     */
    private boolean pressed;

    enum Icon
    {
        ALPHABET,
        CATEGORY,
        QUANTITY,
        TO_CHEST,
        FROM_CHEST,
        GEAR
    }

    /**
     * Width and height are both size, and the click callback ignores the button and just runs
     * action.
     */
    PixelIconButton(int x, int y, int size, String translationKey, Icon icon, Runnable action)
    {
        super(x, y, size, size, ClientTranslations.component(translationKey), button -> action.run(), DEFAULT_NARRATION);
        this.icon = icon;
    }

    Icon icon()
    {
        return this.icon;
    }

    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
    {
        int x = this.getX();
        int y = this.getY();
        // The smaller side is used so the face stays square even if width and height differ.
        int size = Math.min(this.width, this.height);
        drawFace(graphics, x, y, size, this.pressed, this.isHoveredOrFocused());

        // For example, size 20 gives inset 2 and an icon of 16 at offset 2. Size 12 gives inset 2
        // and an icon of 8 at offset 2. The inset never drops below 2, so the icon stays clear of
        // the outline and bevel.
        int inset = Math.max(2, size / 8);
        int iconSize = Math.max(1, size - inset * 2);
        int iconX = x + (size - iconSize) / 2 + (this.pressed ? 1 : 0);
        int iconY = y + (size - iconSize) / 2 + (this.pressed ? 1 : 0);
        drawIcon(graphics, this.icon, iconX, iconY, iconSize, this.pressed);
    }

    static void drawFace(GuiGraphicsExtractor graphics, int x, int y, int size, boolean pressed)
    {
        drawFace(graphics, x, y, size, pressed, false);
    }

    /**
     * Layers are drawn in order: a full-size outline, a face inset by one pixel, an optional hover
     * overlay, then a one-pixel bevel with the top and left edges in one colour and the bottom and
     * right edges in another. When pressed, the top and left bevel use the same colour as the
     * face.
     */
    static void drawFace(GuiGraphicsExtractor graphics, int x, int y, int size, boolean pressed, boolean hovered)
    {
        if (size <= 0) return;

        int outline = 0xFF09090B;
        graphics.fill(x, y, x + size, y + size, outline);
        // At sizes 1 or 2 there is no interior left inside the outline, so only the outline is
        // drawn.
        if (size <= 2) return;

        int face = pressed ? 0xFF454545 : 0xFF888888;
        graphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, face);
        if (hovered && !pressed)
        {
            // The hover overlay starts two pixels in, so the outline stays uncovered, and it is
            // skipped while pressed.
            graphics.fill(x + 2, y + 2, x + size - 2, y + size - 2, 0x25FFFFFF);
        }

        int bevel = 1;
        int light = pressed ? 0xFF454545 : 0xFFE2E2E2;
        int dark = pressed ? 0xFFD0D0D0 : 0xFF414141;
        graphics.fill(x + 1, y + 1, x + size - 1, y + 1 + bevel, light);
        graphics.fill(x + 1, y + 1, x + 1 + bevel, y + size - 1, light);
        graphics.fill(x + 1, y + size - 1 - bevel, x + size - 1, y + size - 1, dark);
        // The right edge stops one bevel short at the top and bottom, so it does not overlap the
        // top bevel row or the bottom bevel row.
        graphics.fill(x + size - 1 - bevel, y + 1 + bevel, x + size - 1, y + size - 1 - bevel, dark);
    }

    static void drawIcon(GuiGraphicsExtractor graphics, Icon icon, int x, int y, int size)
    {
        drawIcon(graphics, icon, x, y, size, false);
    }

    static void drawIcon(GuiGraphicsExtractor graphics, Icon icon, int x, int y, int size, boolean pressed)
    {
        if (size <= 0) return;

        if (icon == Icon.ALPHABET)
        {
            drawAlphabetical(graphics, x, y, size);
            return;
        }
        if (icon == Icon.CATEGORY)
        {
            drawCategoryItems(graphics, x, y, size);
            return;
        }
        if (icon == Icon.QUANTITY)
        {
            drawQuantityIcon(graphics, x, y, size, pressed);
            return;
        }
        if (icon == Icon.TO_CHEST || icon == Icon.FROM_CHEST)
        {
            drawTransferIcon(graphics, icon, x, y, size);
            return;
        }

        // Only GEAR gets this far, because every other constant returned above.
        String[] sprite = sprite(icon);
        for (int py = 0; py < size; py++)
        {
            for (int px = 0; px < size; px++)
            {
                // This is nearest-neighbour scaling from 16 by 16. At size 8 the rows and columns
                // sampled are 0, 2, 4 and so on. At size 32 each sprite cell covers 2 by 2 pixels.
                // A '.' cell is left transparent.
                char pixel = sprite[py * 16 / size].charAt(px * 16 / size);
                if (pixel == '.') continue;
                graphics.fill(x + px, y + py, x + px + 1, y + py + 1, color(icon, pixel, pressed));
            }
        }
    }

    /**
     * The layout's rows are '1' and other characters, and every row is assumed to be as wide as
     * the first.
     */
    private static void drawAlphabetical(GuiGraphicsExtractor g, int x, int y, int size)
    {
        AlphabeticalIcon.Layout layout = AlphabeticalIcon.layout(size);
        List<String> rows = layout.rows();
        int width = rows.getFirst().length();
        int unit = layout.scale();
        // When the icon is narrower than the pattern, the pattern is shrunk pixel by pixel with
        // its aspect ratio kept and then centred vertically. A hypothetical 10-wide, 5-row pattern
        // at size 8 gives height 4 and a top offset of 2.
        if (size < width)
        {
            int height = Math.max(1, size * rows.size() / width);
            int top = y + (size - height) / 2;
            for (int py = 0; py < height; py++)
            {
                for (int px = 0; px < size; px++)
                {
                    if (rows.get(py * rows.size() / height).charAt(px * width / size) == '1')
                    {
                        g.fill(x + px, top + py, x + px + 1, top + py + 1, 0xFF202020);
                    }
                }
            }
            return;
        }
        // Otherwise each '1' cell becomes a unit-square block, placed at the layout's own x and y
        // offset.
        for (int row = 0; row < rows.size(); row++)
        {
            for (int col = 0; col < width; col++)
            {
                if (rows.get(row).charAt(col) == '1')
                {
                    g.fill(x + layout.x() + col * unit, y + layout.y() + row * unit,
                            x + layout.x() + (col + 1) * unit, y + layout.y() + (row + 1) * unit, 0xFF202020);
                }
            }
        }
    }

    /**
     * Draws four items in a 2 by 2 grid, each half the icon size and never below 3. Left and top
     * centre the grid, while right and bottom align to the far edge. At size 15 the items are 7
     * wide, placed at x and x+8, with a one-pixel column between them.
     */
    private static void drawCategoryItems(GuiGraphicsExtractor graphics, int x, int y, int size)
    {
        int itemSize = Math.max(3, size / 2);
        int left = x + Math.max(0, (size - itemSize * 2) / 2);
        int right = x + size - itemSize;
        int top = y + Math.max(0, (size - itemSize * 2) / 2);
        int bottom = y + size - itemSize;

        drawItem(graphics, Items.APPLE, right, top, itemSize);
        drawItem(graphics, Items.DIRT, left, bottom, itemSize);
        drawItem(graphics, Items.GRASS_BLOCK, right, bottom, itemSize);
        // The sword is drawn last, so it lies over any overlap. Its size is rounded up to even,
        // for example 7 becomes 8, but never exceeds the icon size.
        drawItem(graphics, Items.IRON_SWORD, left, top, Math.min(size, itemSize + itemSize % 2));
    }

    private static void drawQuantityIcon(GuiGraphicsExtractor graphics, int x, int y, int size, boolean pressed)
    {
        // At size 16 the three stone cubes are 7 pixels wide, at offsets (0,7), (4,5) and (2,0),
        // drawn back to front. The cube size is kept at least 4.
        int cube = Math.max(4, size * 7 / 16);
        drawItem(graphics, Items.STONE, x, y + size * 7 / 16, cube);
        drawItem(graphics, Items.STONE, x + size * 4 / 16, y + size * 5 / 16, cube);
        drawItem(graphics, Items.STONE, x + size * 2 / 16, y, cube);

        int unit = Math.max(1, size / 14);
        int arrowWidth = 6 * unit;
        // At size 16 the unit is 1, so the arrow is 6 wide and min(7, 9) = 7 tall in the top-right
        // corner. The cap keeps room below it for the count digits.
        int arrowHeight = Math.min(7 * unit, size - 6 * unit - 1);
        drawArrow(graphics, x + size - arrowWidth, y, arrowWidth, arrowHeight, 0xFF202020, 0xFF202020);

        // The digits are shifted up and left by one unit from the bottom-right corner.
        drawStackCount(graphics, x - unit, y - unit, size, pressed);
    }

    private static void drawTransferIcon(GuiGraphicsExtractor graphics, Icon icon, int x, int y, int size)
    {
        // Draws one item at 13/16 of the icon size, at least 5 and centred: a chest for TO_CHEST
        // and a bundle for FROM_CHEST. At size 16 the item is 13 pixels wide at offset 1.
        int itemSize = Math.max(5, size * 13 / 16);
        int itemX = x + (size - itemSize) / 2;
        int itemY = y + (size - itemSize) / 2;
        drawItem(graphics, icon == Icon.TO_CHEST ? Items.CHEST : Items.BUNDLE, itemX, itemY, itemSize);
    }

    /**
     * The item renderer draws at 16 pixels, so the pose is scaled by size/16. The push and pop
     * pair keeps the translation and scale out of any later drawing.
     */
    private static void drawItem(GuiGraphicsExtractor graphics, Item item, int x, int y, int size)
    {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        float scale = size / 16.0F;
        graphics.pose().scale(scale, scale);
        graphics.item(new ItemStack(item), 0, 0);
        graphics.pose().popMatrix();
    }

    private static void drawArrow(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color, int outline)
    {
        String[] rows = {"..11..", "..11..", "..11..", "..11..", "111111", ".1111.", "..11.."};

        drawArrowLayer(graphics, rows, x, y, width, height, color);
    }

    /**
     * Only row 0's length sets the column count, so every row must be at least that long.
     */
    private static void drawArrowLayer(GuiGraphicsExtractor graphics, String[] rows, int x, int y, int width, int height, int color)
    {
        for (int py = 0; py < height; py++)
        {
            for (int px = 0; px < width; px++)
            {
                // Nearest-neighbour sampling maps the arrow grid onto width by height pixels.
                if (rows[py * rows.length / height].charAt(px * rows[0].length() / width) == '1')
                {
                    graphics.fill(x + px, y + py, x + px + 1, y + py + 1, color);
                }
            }
        }
    }

    /**
     * drawIcon returns before calling this for the item icons. The switch still has to name every
     * constant, because a switch expression over an enum must be exhaustive.
     */
    private static String[] sprite(Icon icon)
    {
        return switch (icon)
        {
            case ALPHABET -> pixels(
                    "................", "................", "................", "................",
                    "..111......111..", "..1.1........1..", "..111.1111..1...", "..1.1......1....",
                    "..1.1......111..", "................", "................", "................",
                    "................", "................", "................", "................");
            // These are drawn with the item renderer instead of a sprite.
            case CATEGORY, QUANTITY, TO_CHEST, FROM_CHEST ->
                    throw new IllegalArgumentException("Vanilla item icons use the item renderer");
            case GEAR -> pixels(
                    "......111.......", ".....12221......", "..1111222111....", ".122222222221...",
                    ".122211122221...", "11221...122211..", "1221.....12221..", "1221.....12221..",
                    "11221...122211..", ".122211122221...", ".122222222221...", "..1111222111....",
                    ".....12221......", "......111.......", "................", "................");
        };
    }

    /**
     * Each row must be exactly 16 characters, because drawIcon reads charAt(px * 16 / size) below
     * 16. The row count is not checked here, but drawIcon also reads 16 rows.
     */
    private static String[] pixels(String... rows)
    {
        for (String row : rows)
        {
            if (row.length() != 16) throw new IllegalArgumentException("Pixel icon rows must be 16 pixels wide");
        }
        return rows;
    }

    private static int color(Icon icon, char pixel, boolean pressed)
    {
        if (icon == Icon.ALPHABET)
        {
            return pressed ? 0xFFF3F3F3 : 0xFF363636;
        }
        // For sprite cells, '1' changes with the pressed state, '2' is fixed, and any other
        // non-'.' character gets the default colour.
        return switch (pixel)
        {
            case '1' -> pressed ? 0xFFE6E6E6 : 0xFF343434;
            case '2' -> 0xFFB9B9B9;
            default -> 0xFFE4E4E4;
        };
    }

    /**
     * Draws two 3 by 5 glyphs, six then four, in the bottom-right of the size box. Their width is
     * 7 units: 3 for each glyph plus one spacer column. The shadow is drawn first, one pixel down
     * and right, and the main colour is drawn over it.
     */
    private static void drawStackCount(GuiGraphicsExtractor graphics, int x, int y, int size, boolean pressed)
    {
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
     * The second glyph starts at column 4, so column 3 stays empty between the two.
     */
    private static void drawDigits(GuiGraphicsExtractor graphics, String[] six, String[] four, int x, int y, int unit, int color)
    {
        for (int row = 0; row < 5; row++)
        {
            for (int column = 0; column < 3; column++)
            {
                if (six[row].charAt(column) == '1')
                {
                    graphics.fill(x + column * unit, y + row * unit,
                            x + (column + 1) * unit, y + (row + 1) * unit, color);
                }
                if (four[row].charAt(column) == '1')
                {
                    graphics.fill(x + (column + 4) * unit, y + row * unit,
                            x + (column + 5) * unit, y + (row + 1) * unit, color);
                }
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick)
    {
        boolean handled = super.mouseClicked(event, doubleClick);
        // The flag is set only for clicks the superclass accepted, so a miss never shows a pressed
        // face.
        if (handled) this.pressed = true;
        return handled;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event)
    {
        // The flag is cleared before delegating and regardless of where the release happens, so
        // the face cannot stay pressed.
        this.pressed = false;
        return super.mouseReleased(event);
    }
}
