// Stand-in for Minecraft's ServerPlayNetworkHandler (net.minecraft.class_3244), so the mod builds and runs here.
package net.minecraft;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public final class_3222 field_14140;
    /** The client end of this connection. */
    public final class_634 client;

    class_3244(class_3222 player) {
        field_14140 = player;
        client = new class_634(this);
        player.field_13987 = this;
        class_310.method_1551().networkHandler = client;
    }

    /** Host setup: the player leaves; both ends hear of it. */
    public void disconnect() {
        MinecraftServer server = field_14140.method_51469().method_8503();
        server.method_3760().method_14571().remove(field_14140);
        field_14140.world.entities.remove(field_14140);
        field_14140.field_13987 = null;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, server);
        class_310 minecraft = class_310.method_1551();
        if (minecraft.networkHandler == client) minecraft.networkHandler = null;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client, minecraft);
    }
}
