/*
 * Stand-in for NeoForge's IPayloadContext: who sent the payload being handled.
 */
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
