/*
 * Stand-in for Minecraft's NarratableEntry: marks what the narrator can read (no narrator here).
 */
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
