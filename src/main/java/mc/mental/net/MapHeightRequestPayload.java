/*
 * The client-to-server message that asks for one map's relief. It holds only the map id, written
 * and read as a single varint, and its type id is map_height_request in the mod's namespace.
 */
package mc.mental.net;

import mc.mental.TopographicMaps;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * A client's request for the relief of a map it draws but has none for.
 */
public record MapHeightRequestPayload(int mapId) implements class_8710 {
    public static final class_8710.class_9154<MapHeightRequestPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655(TopographicMaps.MOD_ID, "map_height_request"));
    public static final class_9139<class_2540, MapHeightRequestPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> buf.method_10804(payload.mapId()),
            buf -> new MapHeightRequestPayload(buf.method_10816()));

    @Override
    public class_8710.class_9154<MapHeightRequestPayload> method_56479() {
        return TYPE;
    }
}
