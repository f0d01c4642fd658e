/*
 * Finds each map's relief in the overworld's persistent state manager, under a name built from the
 * mod id and the numeric map id, such as topographic_maps_map_3. Every map uses the overworld's
 * storage, whatever dimension it shows. get never creates data, while getOrCreate makes an empty
 * entry when there is none.
 */
package mc.mental.height;

import mc.mental.TopographicMaps;

import net.minecraft.class_26;
import net.minecraft.class_9209;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps each map's relief in the overworld's persistent state manager, under the mod id and the map id.
 */
public final class MapHeightStore {
    private MapHeightStore() {
    }

    /** The map's relief, or null while the map has none. */
    public static @Nullable MapHeightData get(MinecraftServer server, class_9209 mapId) {
        return states(server).method_20786(MapHeightData.TYPE, name(mapId));
    }

    /** The map's relief, created empty when the map has none yet. */
    public static MapHeightData getOrCreate(MinecraftServer server, class_9209 mapId) {
        return states(server).method_17924(MapHeightData.TYPE, name(mapId));
    }

    private static class_26 states(MinecraftServer server) {
        return server.method_30002().method_17983();
    }

    private static String name(class_9209 mapId) {
        return TopographicMaps.MOD_ID + "_map_" + mapId.comp_2315();
    }
}
