/*
 * Stand-in for Forge's SimpleChannel: messages are numbered in the order they are added; send
 * writes the number and the encoded message to the connection, and the built channel's receiver
 * reads them back and runs the message's consumer with the sending player.
 */
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraftforge.event.network.CustomPayloadEvent;

public final class SimpleChannel {
    private final Identifier name;
    private final List<MessageBuilder<?>> messages = new ArrayList<>();

    SimpleChannel(Identifier name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, NetworkDirection direction) {
        return new MessageBuilder<>(this, type);
    }

    /** A channel is built once; a second build is refused. */
    public SimpleChannel build() {
        if (Connection.hasReceiver(name)) throw new IllegalStateException("Channel already built: " + name);
        Connection.registerReceiver(name, (buffer, player) -> messages.get(buffer.readUnsignedByte()).receive(buffer,
                new CustomPayloadEvent.Context(player)));
        return this;
    }

    public <M> void send(M message, Connection connection) {
        for (int index = 0; index < messages.size(); index++) {
            if (messages.get(index).type.isInstance(message)) {
                int number = index;
                connection.send(name, buffer -> {
                    buffer.writeByte(number);
                    messages.get(number).write(message, buffer);
                });
                return;
            }
        }
        throw new IllegalArgumentException("Message not registered: " + message.getClass());
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type) {
            this.channel = channel;
            this.type = type;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The consumer runs on the server thread, which in this one process is the caller's. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public SimpleChannel add() {
            channel.messages.add(this);
            return channel;
        }

        private void write(Object message, FriendlyByteBuf buffer) {
            encoder.accept(type.cast(message), buffer);
        }

        private void receive(FriendlyByteBuf buffer, CustomPayloadEvent.Context context) {
            consumer.accept(decoder.apply(buffer), context);
        }
    }
}
