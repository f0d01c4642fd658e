/*
 * Stores one map's relief as a short height per grid cell, plus a bit per cell that marks whether
 * the cell has ever been set, so a height of 0 stays distinct from an unsurveyed cell. record is
 * the only writer and bumps the version on each real change. Payloads are built from copies of
 * both arrays, and the whole state is written to and read back from NBT.
 */
package mc.mental.height;

import java.util.BitSet;

import mc.mental.MapReliefConstants;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

/**
 * The relief of one map: a height and a surveyed bit for every grid cell, and a data version that
 * changes whenever a cell does. Saved with the world.
 */
public final class MapHeightData extends class_18 {
    /** How the persistent state manager creates and loads it. */
    public static final class_18.class_8645<MapHeightData> TYPE =
            new class_18.class_8645<>(MapHeightData::new, MapHeightData::load, null);

    private final short[] heights = new short[MapReliefConstants.CELL_COUNT];
    private final BitSet surveyed = new BitSet(MapReliefConstants.CELL_COUNT);
    /**
     * Counts changes rather than time: a pass that alters five cells raises it by five, and a pass
     * that changes nothing leaves it as it was.
     */
    private int dataVersion;

    /** True once every cell of the grid, margin included, has a height. */
    public boolean isComplete() {
        return surveyed.cardinality() == MapReliefConstants.CELL_COUNT;
    }

    public boolean isSurveyed(int cellX, int cellZ) {
        return surveyed.get(MapReliefConstants.gridIndex(cellX, cellZ));
    }

    /** Sets a cell's height; true only when that changed the cell, which also moves the data version. */
    public boolean record(int cellX, int cellZ, int height) {
        int index = MapReliefConstants.gridIndex(cellX, cellZ);
        // Heights are kept as shorts, and the comparison uses the cast value, so only a change in
        // the stored short counts.
        short value = (short) height;
        // A cell's first survey always counts, even at height 0, because its surveyed bit is still
        // clear.
        if (surveyed.get(index) && heights[index] == value) return false;
        heights[index] = value;
        surveyed.set(index);
        dataVersion++;
        return true;
    }

    public int dataVersion() {
        return dataVersion;
    }

    /** A copy of the heights, indexed by {@link MapReliefConstants#gridIndex}. */
    public short[] heights() {
        return heights.clone();
    }

    /** The surveyed bits, in the form {@link BitSet#valueOf(long[])} reads. */
    public long[] surveyed() {
        // toLongArray drops trailing zero words, so the array can be shorter than the grid;
        // BitSet.valueOf still reads it back to the same bits.
        return surveyed.toLongArray();
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        // Each short is widened to an int for the int array tag.
        int[] values = new int[heights.length];
        for (int i = 0; i < heights.length; i++) values[i] = heights[i];
        nbt.method_10539("heights", values);
        nbt.method_10564("surveyed", surveyed.toLongArray());
        nbt.method_10569("dataVersion", dataVersion);
        return nbt;
    }

    private static MapHeightData load(class_2487 nbt, class_7225.class_7874 registries) {
        MapHeightData data = new MapHeightData();
        int[] values = nbt.method_10561("heights");
        for (int i = 0; i < values.length; i++) data.heights[i] = (short) values[i];
        // Or-ing into the fresh, empty set copies the saved bits in.
        data.surveyed.or(BitSet.valueOf(nbt.method_10565("surveyed")));
        data.dataVersion = nbt.method_10550("dataVersion");
        return data;
    }
}
