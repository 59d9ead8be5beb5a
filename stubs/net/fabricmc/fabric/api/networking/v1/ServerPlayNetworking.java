/*
 * Stand-in for Fabric API's ServerPlayNetworking: a receiver for a registered payload type gets
 * each payload, decoded with its codec, with the server player that sent it.
 */
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final MinecraftServer SERVER = new MinecraftServer();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = PayloadTypeRegistry.serverboundPlay().codec(type.id());
        if (codec == null) throw new IllegalArgumentException("Payload type not registered: " + type.id());
        if (Connection.hasReceiver(type.id())) return false;
        Connection.registerReceiver(type.id(), (buffer, player) -> handler.receive(codec.decode(buffer), new Context(player)));
        return true;
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(ServerPlayer player) {
        public MinecraftServer server() {
            // Every context here gives the same MinecraftServer created in this class, not the
            // server the sending player is on as in Fabric API.
            return SERVER;
        }
    }
}
