// Stand-in for Fabric API's ServerPlayNetworking (net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking), so the mod builds and runs here.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return PayloadTypeRegistry.Direction.C2S.receivers.putIfAbsent(type,
                (player, payload) -> handler.receive((T) payload, () -> player)) == null;
    }

    /** True while the player is connected and its client registered a receiver for the type. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        // Checks one receiver table shared by every client, not what this player's client
        // registered, as Fabric API does.
        return player.field_13987 != null && PayloadTypeRegistry.Direction.S2C.receivers.containsKey(type);
    }

    public static void send(class_3222 player, class_8710 payload) {
        if (player.field_13987 != null) PayloadTypeRegistry.Direction.S2C.deliver(player, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_3222 player();
    }
}
