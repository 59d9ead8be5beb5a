/*
 * Stand-in for Minecraft's GuiGraphicsExtractor: draws GUI fills, text, textures and item
 * placeholders into a BufferedImage, honouring the pose (translate/scale) and nested scissors.
 */
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private static final Map<Identifier, Optional<BufferedImage>> TEXTURES = new HashMap<>();
    private static final Font ITEM_FONT = new Font();

    private final BufferedImage image;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private Font tooltipFont;
    private Component tooltip;
    private int tooltipX;
    private int tooltipY;

    public GuiGraphicsExtractor(BufferedImage image) {
        this.image = image;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Graphics clipped to the current scissor and transformed by the current pose. */
    private Graphics2D posed() {
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        if (!scissors.isEmpty()) g.setClip(scissors.peek());
        g.setTransform(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        return g;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        Graphics2D g = posed();
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        g.dispose();
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawString(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, text.text(), x, y, color, true);
    }

    public void centeredText(Font font, Component text, int centreX, int y, int color) {
        drawString(font, text.getString(), centreX - font.width(text) / 2, y, color, true);
    }

    private void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) color |= 0xFF000000;
        Graphics2D g = posed();
        g.setFont(font.awtFont());
        if (shadow) {
            g.setColor(new Color(color & 0xFF000000 | (color >> 2) & 0x3F3F3F, true));
            g.drawString(text, x + 1, y + 1 + font.ascent());
        }
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + font.ascent());
        g.dispose();
    }

    /** Draws u1..u2, v1..v2 (fractions) of assets/namespace/path into x1..x2, y1..y2. */
    public void blit(Identifier texture, int x1, int y1, int x2, int y2, float u1, float u2, float v1, float v2) {
        BufferedImage tex = TEXTURES.computeIfAbsent(texture, GuiGraphicsExtractor::load).orElse(null);
        // A texture that cannot be loaded becomes a grey bordered box in this stub, whereas
        // Minecraft shows its magenta and black missing texture.
        if (tex == null) {
            fill(x1, y1, x2, y2, 0xFF555555);
            fill(Math.min(x1, x2) + 1, Math.min(y1, y2) + 1, Math.max(x1, x2) - 1, Math.max(y1, y2) - 1, 0xFF8B8B8B);
            return;
        }
        int w = tex.getWidth(), h = tex.getHeight();
        Graphics2D g = posed();
        g.drawImage(tex, x1, y1, x2, y2, Math.round(u1 * w), Math.round(v1 * h), Math.round(u2 * w), Math.round(v2 * h), null);
        g.dispose();
    }

    private static Optional<BufferedImage> load(Identifier id) {
        String name = "assets/" + id.getNamespace() + "/" + id.getPath();
        try (InputStream in = GuiGraphicsExtractor.class.getClassLoader().getResourceAsStream(name)) {
            return Optional.ofNullable(in == null ? null : ImageIO.read(in));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /** A 16x16 square coloured from the item's registry path, with the path's first letter. */
    public void item(ItemStack stack, int x, int y) {
        // This stub never draws the item's model, unlike Minecraft, which renders it.
        if (stack.isEmpty()) return;
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        int hash = path.hashCode();
        fill(x, y, x + 16, y + 16, 0xFF000000 | (hash & 0x7F7F7F) + 0x303030);
        String letter = path.isEmpty() ? "?" : path.substring(0, 1).toUpperCase();
        drawString(ITEM_FONT, letter, x + 8 - ITEM_FONT.width(letter) / 2, y + 4, 0xFFFFFFFF, true);
    }

    /** The stack count at the bottom right when it is above 1. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Minecraft also draws the durability bar and the cooldown overlay here, but this stub
        // draws only the count.
        if (stack.getCount() <= 1) return;
        String count = String.valueOf(stack.getCount());
        drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
    }

    /** Clips until disableScissor; the corners go through the current pose, nested scissors intersect. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        int left = Math.round(Math.min(a.x, b.x)), top = Math.round(Math.min(a.y, b.y));
        Rectangle r = new Rectangle(left, top, Math.round(Math.max(a.x, b.x)) - left, Math.round(Math.max(a.y, b.y)) - top);
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r.isEmpty() ? new Rectangle() : r);
    }

    public void disableScissor() {
        scissors.pop();
    }

    public void setTooltipForNextFrame(Font font, Component text, int mouseX, int mouseY) {
        tooltipFont = font;
        tooltip = text;
        tooltipX = mouseX;
        tooltipY = mouseY;
    }

    /** Draws the remembered tooltip (unposed, unclipped) beside the mouse, then forgets it. */
    public void flushTooltip() {
        if (tooltip == null) return;
        List<FormattedCharSequence> lines = tooltipFont.split(tooltip, 200);
        int w = 0;
        for (FormattedCharSequence line : lines) w = Math.max(w, tooltipFont.width(line));
        int h = lines.size() * (tooltipFont.lineHeight + 1) - 1;
        int x = tooltipX + 12, y = tooltipY - 12;
        if (x + w + 4 > image.getWidth()) x = Math.max(4, tooltipX - 16 - w);
        y = Math.max(4, Math.min(y, image.getHeight() - h - 4));
        Deque<Rectangle> saved = new ArrayDeque<>(scissors);
        scissors.clear();
        pose.pushMatrix().identity();
        fill(x - 4, y - 4, x + w + 4, y + h + 4, 0xF0100010);
        fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xFF5000FF);
        fill(x - 2, y - 2, x + w + 2, y + h + 2, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) text(tooltipFont, lines.get(i), x, y + i * (tooltipFont.lineHeight + 1), -1);
        pose.popMatrix();
        scissors.addAll(saved);
        tooltip = null;
        tooltipFont = null;
    }
}
