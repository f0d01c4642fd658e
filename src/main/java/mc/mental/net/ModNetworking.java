package mc.mental.net;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mc.mental.MapReliefConstants;
import mc.mental.height.MapHeightData;
import mc.mental.height.MapHeightStore;
import mc.mental.util.VisibleMaps;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_9209;
import net.minecraft.server.MinecraftServer;

/**
 * Server side delivery. While a player holds a map or stands near an item frame
 * holding one, that player's client is sent the height data, and sent again when
 * its data version changes. A requested map is only sent if the player can see it.
 */
public final class ModNetworking {

    /** Last data version each player was sent, by player and map. */
    private static final Map<UUID, Map<Integer, Integer>> SENT_VERSIONS = new HashMap<>();

    private ModNetworking() {
    }

    public static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(MapHeightPayload.TYPE, MapHeightPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(MapHeightRequestPayload.TYPE, MapHeightRequestPayload.CODEC);
    }

    public static void registerServerHandlers() {
        ServerPlayNetworking.registerGlobalReceiver(MapHeightRequestPayload.TYPE,
                (payload, ctx) -> handleRequest(ctx.player(), payload.mapId()));
        ServerTickEvents.END_SERVER_TICK.register(ModNetworking::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            SENT_VERSIONS.remove(handler.field_14140.method_5667());
            VisibleMaps.forget(handler.field_14140.method_5667());
        });
        // Sent versions and cached frames belong to the stopped server's world.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            SENT_VERSIONS.clear();
            VisibleMaps.clear();
        });
    }

    private static void tick(MinecraftServer server) {
        // Runs on every twentieth server tick only, so held and framed maps are rechecked at most
        // once per 20 ticks.
        if (server.method_3780() % MapReliefConstants.SYNC_INTERVAL_TICKS != 0) return;
        for (class_3222 player : server.method_3760().method_14571()) {
            // A map both held and framed is checked twice, but the second check finds the version
            // just recorded and sends nothing.
            for (class_9209 mapId : VisibleMaps.held(player)) sendIfStale(player, mapId.comp_2315());
            for (class_9209 mapId : VisibleMaps.framed(player)) sendIfStale(player, mapId.comp_2315());
        }
    }

    private static void handleRequest(class_3222 player, int mapId) {
        // A request for a map the player cannot see is dropped without any reply.
        if (VisibleMaps.canSee(player, mapId)) sendIfStale(player, mapId);
    }

    private static void sendIfStale(class_3222 player, int mapId) {
        // Nothing is recorded when the client cannot receive this payload, so the map is tried
        // again on a later pass.
        if (!ServerPlayNetworking.canSend(player, MapHeightPayload.TYPE)) return;
        MapHeightData data = MapHeightStore.get(player.method_51469().method_8503(), new class_9209(mapId));
        // Maps with no stored height data are skipped and left unrecorded.
        if (data == null) return;
        Map<Integer, Integer> sent = SENT_VERSIONS.computeIfAbsent(player.method_5667(), id -> new HashMap<>());
        Integer known = sent.get(mapId);
        // Only an exact version match suppresses the send; any other version, older or newer, is
        // sent again.
        if (known != null && known == data.dataVersion()) return;
        ServerPlayNetworking.send(player, MapHeightPayload.of(mapId, data));
        // The version is recorded only after the send, so an early return above never marks a map
        // as delivered.
        sent.put(mapId, data.dataVersion());
    }
}
