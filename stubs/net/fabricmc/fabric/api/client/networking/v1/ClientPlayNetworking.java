// Stand-in for Fabric API's ClientPlayNetworking (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking), so the mod builds and runs here.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

/** The client end of the server stand-in's connection, in the same process. */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return PayloadTypeRegistry.Direction.S2C.receivers.putIfAbsent(type,
                (player, payload) -> handler.receive((T) payload, class_310::method_1551)) == null;
    }

    /** True while the client is connected and the server registered a receiver for the type. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return class_310.method_1551().method_1562() != null && PayloadTypeRegistry.Direction.C2S.receivers.containsKey(type);
    }

    public static void send(class_8710 payload) {
        class_634 connection = class_310.method_1551().method_1562();
        // Delivers at once on this thread and drops the payload when unconnected; Fabric sends it
        // over the connection and throws when not in game.
        if (connection != null) PayloadTypeRegistry.Direction.C2S.deliver(connection.server.field_14140, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
