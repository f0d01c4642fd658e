/*
 * Carries a full snapshot of one map's relief to a client; of copies the data's arrays. write
 * sends the map id and the version as varints, every height as a two-byte short with no length,
 * and the surveyed words with their length. read expects exactly the grid's cell count of shorts.
 */
package mc.mental.net;

import mc.mental.MapReliefConstants;
import mc.mental.TopographicMaps;
import mc.mental.height.MapHeightData;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * A map's relief, sent from the server to a client: its heights, its surveyed bits and its data version.
 */
public record MapHeightPayload(int mapId, short[] heights, long[] surveyed, int dataVersion) implements class_8710 {
    public static final class_8710.class_9154<MapHeightPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655(TopographicMaps.MOD_ID, "map_heights"));
    public static final class_9139<class_2540, MapHeightPayload> CODEC =
            class_9139.method_56438(MapHeightPayload::write, MapHeightPayload::read);

    /** A snapshot of the map's relief as it is now. */
    public static MapHeightPayload of(int mapId, MapHeightData data) {
        return new MapHeightPayload(mapId, data.heights(), data.surveyed(), data.dataVersion());
    }

    private void write(class_2540 buf) {
        buf.method_10804(mapId);
        // Always the whole grid, so the length is not sent.
        for (short height : heights) buf.writeShort(height);
        buf.method_10789(surveyed);
        buf.method_10804(dataVersion);
    }

    private static MapHeightPayload read(class_2540 buf) {
        int mapId = buf.method_10816();
        short[] heights = new short[MapReliefConstants.CELL_COUNT];
        for (int i = 0; i < heights.length; i++) heights[i] = buf.readShort();
        // Java evaluates arguments left to right, so the surveyed words are read before the
        // version, which matches the write order.
        return new MapHeightPayload(mapId, heights, buf.method_33134(), buf.method_10816());
    }

    @Override
    public class_8710.class_9154<MapHeightPayload> method_56479() {
        return TYPE;
    }
}
