/*
 * Stand-in for Fabric API's PayloadTypeRegistry: the codec of each serverbound play payload.
 */
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND_PLAY = new PayloadTypeRegistry<>();
    private final Map<Identifier, StreamCodec<? super B, ?>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        // This stub's register returns nothing, whereas Fabric API's register returns the payload
        // type paired with its codec.
        if (codecs.putIfAbsent(type.id(), codec) != null)
            throw new IllegalArgumentException("Payload type already registered: " + type.id());
    }

    @SuppressWarnings("unchecked")
    public <T> StreamCodec<? super B, T> codec(Identifier id) {
        return (StreamCodec<? super B, T>) codecs.get(id);
    }
}
