/*
 * Owns the Forge SimpleChannel, protocol version 1, that carries SortRequest messages from client
 * to server. register attaches SortRequest encoding and decoding and hands received messages to
 * SortServerHandler as a main-thread consumer before the channel is built.
 */
package com.ixnevik.forge.network;

import net.minecraft.network.Connection;
import net.minecraft.resources.Identifier;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.SimpleChannel;

public final class SortNetwork {
    private static final SimpleChannel CHANNEL = ChannelBuilder
        .named(Identifier.fromNamespaceAndPath("ixnevik", "main"))
        .networkProtocolVersion(1)
        .simpleChannel();

    private static boolean registered;

    private SortNetwork() {}

    public static synchronized void register() {
        // The synchronized method plus this flag make repeated calls add the message only once,
        // and build always runs after the message is added.
        if (registered) {
            return;
        }
        CHANNEL.messageBuilder(SortRequest.class, NetworkDirection.PLAY_TO_SERVER)
            .encoder(SortRequest::encode)
            .decoder(SortRequest::decode)
            .consumerMainThread(SortServerHandler::handle)
            .add();
        CHANNEL.build();
        registered = true;
    }

    public static void sendToServer(SortRequest request, Connection connection) {
        CHANNEL.send(request, connection);
    }
}
