/*
 * Stand-in for Minecraft's Font: measures and word-wraps text with AWT's default font at a size
 * giving about 9-pixel lines. GuiGraphicsExtractor draws with the same AWT font.
 */
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;
    private final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 8);
    private final FontMetrics metrics;

    public Font() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(awtFont);
        g.dispose();
    }

    /** The AWT font this Font measures with. */
    public java.awt.Font awtFont() {
        return awtFont;
    }

    /** Pixels from the top of a line to the baseline. */
    public int ascent() {
        return Math.min(metrics.getAscent(), lineHeight - 1);
    }

    public int width(String text) {
        return text == null ? 0 : metrics.stringWidth(text);
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** Word wraps at spaces and line breaks; a word wider than maxWidth gets a line of its own. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.trim().split(" +")) {
                if (line.isEmpty()) {
                    line.append(word);
                } else if (width(line + " " + word) <= maxWidth) {
                    line.append(' ').append(word);
                } else {
                    lines.add(FormattedCharSequence.forward(line.toString()));
                    line.setLength(0);
                    line.append(word);
                }
            }
            lines.add(FormattedCharSequence.forward(line.toString()));
        }
        return lines;
    }
}
