/*
 * Registers the serverbound sort payload type and its receiver once, and later calls return early.
 * Each received request is passed to the server's executor, so SortServerHandler runs on the
 * server thread against the sender's open menu.
 */
package com.ixnevik.fabric.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class SortNetwork {
    private static boolean registered;

    private SortNetwork() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }

        PayloadTypeRegistry.serverboundPlay().register(SortRequest.TYPE, SortRequest.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(
                SortRequest.TYPE,
                (payload, context) -> context.server().execute(() -> SortServerHandler.handle(payload, context.player())));
        registered = true;
    }
}
