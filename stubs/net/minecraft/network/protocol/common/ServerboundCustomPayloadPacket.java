/*
 * Stand-in for Minecraft's ServerboundCustomPayloadPacket: a mod payload on its way to the
 * server, written with the codec registered for its type.
 */
package net.minecraft.network.protocol.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ServerboundCustomPayloadPacket(CustomPacketPayload payload) {
    private static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> CODECS =
            new ConcurrentHashMap<>();

    public static <T extends CustomPacketPayload> void registerCodec(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        CODECS.put(type.id(), codec);
    }

    /**
     * Writes the payload's body alone, unlike the game's payload codec, which writes the channel
     * id before it.
     */
    @SuppressWarnings("unchecked")
    public void write(RegistryFriendlyByteBuf buffer) {
        ((StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) CODECS.get(payload.type().id()))
                .encode(buffer, payload);
    }
}
