// Stand-in for Fabric API's PayloadTypeRegistry (net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry), so the mod builds and runs here.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public interface PayloadTypeRegistry<B extends class_2540> {
    <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec);

    static PayloadTypeRegistry<class_9129> playS2C() {
        return Direction.S2C;
    }

    static PayloadTypeRegistry<class_9129> playC2S() {
        return Direction.C2S;
    }

    /**
     * One direction of play payloads: the codec of each type, and the receiver that the far side
     * registered for it, called with the server's player of the connection.
     */
    final class Direction implements PayloadTypeRegistry<class_9129> {
        public static final Direction S2C = new Direction();
        public static final Direction C2S = new Direction();

        private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new HashMap<>();
        public final Map<class_8710.class_9154<?>, BiConsumer<class_3222, class_8710>> receivers = new HashMap<>();

        private Direction() {
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends class_8710> class_8710.class_9155<? super class_9129, T> register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
            if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Payload type " + id + " is already registered");
            return new class_8710.class_9155<>(id, (class_9139<class_9129, T>) codec);
        }

        /** Encodes the payload to bytes, decodes it on the far side and hands it to the receiver there. */
        @SuppressWarnings("unchecked")
        public void deliver(class_3222 player, class_8710 payload) {
            class_9139<? super class_9129, class_8710> codec = (class_9139<? super class_9129, class_8710>) codecs.get(payload.method_56479());
            if (codec == null) throw new IllegalArgumentException("Payload type " + payload.method_56479() + " is not registered");
            ByteBuf bytes = Unpooled.buffer();
            // Encodes and decodes in-process on the caller's thread, so the receiver has already
            // run when deliver returns; Fabric sends the bytes over the connection and handles
            // them later.
            codec.encode(new class_9129(bytes), payload);
            class_8710 received = codec.decode(new class_9129(bytes));
            BiConsumer<class_3222, class_8710> receiver = receivers.get(payload.method_56479());
            if (receiver != null) receiver.accept(player, received);
        }
    }
}
