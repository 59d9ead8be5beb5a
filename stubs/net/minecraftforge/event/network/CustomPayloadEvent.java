/*
 * Stand-in for Forge's CustomPayloadEvent: its Context tells a message's handler who sent it.
 */
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public final class CustomPayloadEvent {
    private CustomPayloadEvent() {
    }

    public record Context(ServerPlayer getSender) {
    }
}
