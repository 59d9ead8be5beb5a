/*
 * Stand-in for Minecraft's TagKey: names a tag; the stand-in items list the tags they belong to.
 */
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {
}
