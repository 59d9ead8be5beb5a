/*
 * Stand-in for Minecraft's Connection: the client's end of a loopback link to its server player.
 * What is sent is written to bytes, and the receiver the server side registered for that channel
 * reads it back from them.
 */
package net.minecraft.network;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class Connection {
    private static final Map<Identifier, BiConsumer<RegistryFriendlyByteBuf, ServerPlayer>> RECEIVERS =
            new ConcurrentHashMap<>();
    private final ServerPlayer player;

    public Connection(ServerPlayer player) {
        this.player = player;
    }

    public static void registerReceiver(Identifier channel, BiConsumer<RegistryFriendlyByteBuf, ServerPlayer> receiver) {
        RECEIVERS.put(channel, receiver);
    }

    public static boolean hasReceiver(Identifier channel) {
        return RECEIVERS.containsKey(channel);
    }

    public void send(ServerboundCustomPayloadPacket packet) {
        send(packet.payload().type().id(), packet::write);
    }

    /** Writes the message and delivers the bytes; a channel the server does not know drops it. */
    public void send(Identifier channel, Consumer<RegistryFriendlyByteBuf> writer) {
        BiConsumer<RegistryFriendlyByteBuf, ServerPlayer> receiver = RECEIVERS.get(channel);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        writer.accept(buffer);
        if (receiver != null) receiver.accept(buffer, player);
    }
}
