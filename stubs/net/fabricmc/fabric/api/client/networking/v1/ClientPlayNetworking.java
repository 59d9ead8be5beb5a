/*
 * Stand-in for Fabric API's ClientPlayNetworking: sends a payload, written with its registered
 * codec, over the client's connection.
 */
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /** True once the server side registered a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().getConnection() != null && Connection.hasReceiver(type.id());
    }

    public static <T extends CustomPacketPayload> void send(T payload) {
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = PayloadTypeRegistry.serverboundPlay().codec(payload.type().id());
        Minecraft.getInstance().getConnection().getConnection().send(payload.type().id(), buffer -> codec.encode(buffer, payload));
    }
}
