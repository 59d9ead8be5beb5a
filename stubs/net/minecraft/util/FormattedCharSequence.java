/*
 * Stand-in for Minecraft's FormattedCharSequence: one run of text, as Font.split returns it and
 * GuiGraphicsExtractor.text draws it. Here it holds just the plain string.
 */
package net.minecraft.util;

public record FormattedCharSequence(String text) {
    public static FormattedCharSequence forward(String text) {
        return new FormattedCharSequence(text);
    }
}
