/*
 * Registers the sort payload with NeoForge and sends requests from the client; on the server each
 * SortRequest is decoded with its codec and handed to SortServerHandler.handle.
 */
package com.ixnevik.neoforge.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class SortNetwork {
  private static boolean registered;

  private SortNetwork() {}

  public static synchronized void register(final IEventBus modBus) {
    // The static flag, read and set inside the synchronized method, keeps a second call from
    // adding a duplicate listener for the same payload type.
    if (registered) {
      return;
    }
    modBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar("2")
        .playToServer(SortRequest.TYPE, SortRequest.CODEC, SortServerHandler::handle));
    registered = true;
  }

  public static void sendToServer(final SortRequest request, final Connection connection) {
    connection.send(new ServerboundCustomPayloadPacket(request));
  }
}
