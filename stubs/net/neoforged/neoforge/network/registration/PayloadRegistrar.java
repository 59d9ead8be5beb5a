/*
 * Stand-in for NeoForge's PayloadRegistrar: registers a serverbound payload's codec, and its
 * handler as the server's receiver on the stand-in connection.
 */
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * The version is only stored, never compared with the other side's, and the handler runs within
 * the receiving call rather than on the main thread.
 */
public final class PayloadRegistrar {
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public String version() {
        return version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (Connection.hasReceiver(type.id()))
            throw new IllegalStateException("Payload type already registered: " + type.id());
        ServerboundCustomPayloadPacket.registerCodec(type, codec);
        Connection.registerReceiver(type.id(), (buffer, player) -> handler.handle(codec.decode(buffer), () -> player));
        return this;
    }
}
