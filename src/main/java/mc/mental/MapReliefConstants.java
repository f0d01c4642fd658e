package mc.mental;

/**
 * Map and grid dimensions shared by every part of the relief system. The height grid covers the
 * {@link #MAP_SIZE} map pixels plus a {@link #MARGIN} on every side.
 */
public final class MapReliefConstants {
    public static final int MAP_SIZE = 128;

    /** Grid cells on either side of the map; it keeps neighbour lookups in bounds. */
    public static final int MARGIN = 4;

    /**
     * With a margin of 4 this is 136 cells per side, so CELL_COUNT is 18,496.
     */
    public static final int GRID_SIZE = MAP_SIZE + MARGIN * 2;
    public static final int CELL_COUNT = GRID_SIZE * GRID_SIZE;

    public static final int SURVEY_INTERVAL_TICKS = 2;

    public static final int COLUMN_STRIDE_MASK = 15;

    /** Survey interval for maps in item frames. */
    public static final int FRAME_SURVEY_INTERVAL_TICKS = 20;

    /** Framed maps surveyed in one pass. */
    public static final int MAX_FRAMED_MAPS_PER_PASS = 4;

    /** Bounds Distant Horizons work in one pass. */
    public static final int MAX_DH_SAMPLES_PER_PASS = 512;
    public static final long MAX_DH_NANOS_PER_PASS = 2_000_000L;

    public static final int DH_RETRY_TICKS = 600;

    public static final int RESURVEY_INTERVAL_TICKS = 100;

    /** Replicate accumulated relief to nearby held maps this often. */
    public static final int SYNC_INTERVAL_TICKS = SURVEY_INTERVAL_TICKS * 10;

    public static final double FRAME_SYNC_RADIUS = 48.0;

    public static final int CEILING_DIMENSION_SCAN_START = 127;

    /** The heights mapped onto the relief range. */
    public static final int RELIEF_FLOOR_Y = 63;
    public static final int RELIEF_CEILING_Y = 606;

    private MapReliefConstants() {
    }

    public static int gridIndex(int mapX, int mapZ) {
        // Map coordinates start at -MARGIN, so (-4, -4) is index 0 and (0, 0) is 4 * 136 + 4 =
        // 548. Callers must check inGrid first, because nothing here bounds the result.
        return (mapZ + MARGIN) * GRID_SIZE + (mapX + MARGIN);
    }

    public static boolean inGrid(int mapX, int mapZ) {
        return mapX >= -MARGIN && mapZ >= -MARGIN && mapX < MAP_SIZE + MARGIN && mapZ < MAP_SIZE + MARGIN;
    }

    public static float reliefFraction(int y) {
        float span = RELIEF_CEILING_Y - RELIEF_FLOOR_Y;
        // Span is 543 blocks: y 63 gives 0, y 334 gives about 0.5, and anything outside 63..606 is
        // clamped.
        return Math.clamp((y - RELIEF_FLOOR_Y) / span, 0f, 1f);
    }

    public static int cellSize(int scale) {
        // Scale 0 gives 1 block per map pixel and scale 4 gives 16, so mapSpan(4) is 2048 blocks.
        return 1 << scale;
    }

    /** The block span of a map at {@code scale}. */
    public static int mapSpan(int scale) {
        return MAP_SIZE * cellSize(scale);
    }
}
