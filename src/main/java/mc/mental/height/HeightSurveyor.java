package mc.mental.height;

import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mc.mental.MapReliefConstants;
import mc.mental.util.VisibleMaps;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_22;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9209;

/**
 * Fills in relief heights for the maps players hold or see in frames, one column stripe per pass,
 * from loaded terrain first and from Distant Horizons where that has nothing.
 */
public final class HeightSurveyor {
    private HeightSurveyor() {
    }

    /**
     * Column phase for each framed map, advanced on every survey attempt. Kept in memory only and
     * cleared wholesale when it grows past {@link #MAX_TRACKED_FRAME_MAPS} or the server stops.
     */
    private static final Map<class_9209, Integer> FRAME_COLUMNS = new HashMap<>();
    /**
     * Past this size the map is cleared wholesale rather than evicted, so every framed map's phase
     * restarts at 1.
     */
    private static final int MAX_TRACKED_FRAME_MAPS = 1024;

    /**
     * Which cells of a map Distant Horizons reported no terrain for, so they are not asked again until
     * the set is forgotten.
     */
    private static final Map<class_9209, DhMisses> DH_MISSES = new HashMap<>();

    /** How long a recorded miss is trusted, in ticks. */
    private static final long DH_MISS_TTL_TICKS = MapReliefConstants.DH_RETRY_TICKS;

    private static final int MAX_TRACKED_DH_MAPS = 1024;

    /** One bit per cell, and when they are forgotten. */
    private static final class DhMisses {
        private final BitSet cells = new BitSet(134 * 134);
        private long forgetAt;
    }

    public static void register() {
        ServerTickEvents.END_WORLD_TICK.register(HeightSurveyor::tick);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            // Cleared on stop so phases and misses from one server run are not carried into the
            // next in the same process.
            FRAME_COLUMNS.clear();
            DH_MISSES.clear();
        });
    }

    private static void tick(class_3218 level) {
        // Runs on even ticks only. column is tick / 2, so successive runs step one column: tick 34
        // gives column 17, which selects cellX & 15 == 1.
        if (level.method_8510() % MapReliefConstants.SURVEY_INTERVAL_TICKS != 0) return;
        // Every 100 ticks, cells that already have a height are sampled again.
        boolean resurvey = level.method_8510() % MapReliefConstants.RESURVEY_INTERVAL_TICKS == 0;
        // Multiples of 20 and 100 are even, so sweeps and resurveys are never skipped by the
        // odd-tick check.
        boolean sweepFrames = level.method_8510() % MapReliefConstants.FRAME_SURVEY_INTERVAL_TICKS == 0;
        int column = (int) (level.method_8510() / MapReliefConstants.SURVEY_INTERVAL_TICKS);
        int sweep = (int) (level.method_8510() / MapReliefConstants.FRAME_SURVEY_INTERVAL_TICKS);

        // Once per pass: resets Distant Horizons' lookup budget and caches.
        DistantHorizons.beginPass();

        // Held maps are surveyed on every run, framed maps only on every tenth run.
        for (class_3222 player : level.method_18456()) {
            for (class_9209 mapId : VisibleMaps.held(player)) {
                survey(level, mapId, column, resurvey);
            }
            if (sweepFrames) {
                surveyFramed(level, player, sweep, resurvey);
            }
        }
    }

    /**
     * Surveys the player's framed maps, starting at a different map each sweep and stopping after four
     * that were actually surveyed.
     */
    private static void surveyFramed(class_3218 level, class_3222 player, int sweep, boolean resurvey) {
        List<class_9209> maps = VisibleMaps.framed(player);
        if (maps.isEmpty()) return;
        int budget = MapReliefConstants.MAX_FRAMED_MAPS_PER_PASS;
        // floorMod keeps the start index non-negative even if sweep has wrapped negative.
        int start = Math.floorMod(sweep, maps.size());
        for (int offset = 0; offset < maps.size() && budget > 0; offset++) {
            class_9209 mapId = maps.get((start + offset) % maps.size());
            // Framed maps get their own column phase, advanced on each attempt.
            if (survey(level, mapId, frameColumn(mapId), resurvey)) budget--;
        }
    }

    /** The next column phase for a framed map. */
    private static int frameColumn(class_9209 mapId) {
        // Strictly greater, so clearing happens once there are 1025 entries.
        if (FRAME_COLUMNS.size() > MAX_TRACKED_FRAME_MAPS) FRAME_COLUMNS.clear();
        // The first attempt gives phase 1, and each later attempt adds one.
        return FRAME_COLUMNS.merge(mapId, 1, Integer::sum);
    }

    /** The miss set for one map, cleared in place once its time to live has passed. */
    private static DhMisses dhMisses(class_3218 level, class_9209 mapId) {
        // Same wholesale clearing as FRAME_COLUMNS. Every map then starts with an empty miss set.
        if (DH_MISSES.size() > MAX_TRACKED_DH_MAPS) DH_MISSES.clear();
        DhMisses misses = DH_MISSES.computeIfAbsent(mapId, id -> new DhMisses());
        long now = level.method_8510();
        // Also reset when the game time has gone backwards.
        if (now >= misses.forgetAt || misses.forgetAt - now > DH_MISS_TTL_TICKS) {
            misses.cells.clear();
            misses.forgetAt = now + DH_MISS_TTL_TICKS;
        }
        return misses;
    }

    /** True if it looked, so that the caller can stop after a budgeted number. */
    private static boolean survey(class_3218 level, class_9209 mapId, int column, boolean resurvey) {
        class_22 map = level.method_17891(mapId);
        // Only maps of this dimension.
        if (map == null || !map.field_118.equals(level.method_27983())) return false;

        MapHeightData heights = MapHeightStore.getOrCreate(level.method_8503(), mapId);
        // Returning false means a complete map does not use up one of the four framed-map slots.
        if (!resurvey && heights.isComplete()) return false;

        int cellSize = MapReliefConstants.cellSize(map.field_119);
        int minBlockX = map.field_116 - MapReliefConstants.mapSpan(map.field_119) / 2;
        int minBlockZ = map.field_115 - MapReliefConstants.mapSpan(map.field_119) / 2;
        boolean changed = false;
        // Null when Distant Horizons is not usable.
        DhMisses misses = DistantHorizons.isUsable() ? dhMisses(level, mapId) : null;
        for (int cellX = -MapReliefConstants.MARGIN; cellX < MapReliefConstants.MAP_SIZE + MapReliefConstants.MARGIN; cellX++) {
            // One column in sixteen per pass.
            if ((cellX & MapReliefConstants.COLUMN_STRIDE_MASK) != (column & MapReliefConstants.COLUMN_STRIDE_MASK)) continue;
            // Samples the middle of each cell: with cellSize 2, cellX 0 samples minBlockX + 1.
            int blockX = minBlockX + cellX * cellSize + cellSize / 2;
            for (int cellZ = -MapReliefConstants.MARGIN; cellZ < MapReliefConstants.MAP_SIZE + MapReliefConstants.MARGIN; cellZ++) {
                // Unsurveyed cells, or every cell on a resurvey.
                if (!resurvey && heights.isSurveyed(cellX, cellZ)) continue;
                int blockZ = minBlockZ + cellZ * cellSize + cellSize / 2;
                // Loaded terrain first; Distant Horizons only for cells never surveyed and not already
                // known to have nothing there.
                int height = HeightSampler.sample(level, blockX, blockZ);
                // On a resurvey, a surveyed cell whose sampler has nothing keeps its height and is
                // not refilled from Distant Horizons.
                if (height == Integer.MIN_VALUE && misses != null
                                && !heights.isSurveyed(cellX, cellZ)) {
                    int index = MapReliefConstants.gridIndex(cellX, cellZ);
                    if (!misses.cells.get(index)) {
                        height = DistantHorizons.sample(level, blockX, blockZ);
                        // Only NOT_RECORDED is remembered as a miss. Integer.MIN_VALUE (budget,
                        // deadline, not ready) leaves the cell to be asked again.
                        if (height == DistantHorizons.NOT_RECORDED) {
                            misses.cells.set(index);
                            height = Integer.MIN_VALUE;
                        }
                    }
                }
                if (height != Integer.MIN_VALUE) {
                    // record reports whether it changed anything, and one flag collects that for
                    // the whole map.
                    changed |= heights.record(cellX, cellZ, height);
                }
            }
        }

        if (changed) {
            // Called at most once per survey, and only when some cell changed.
            heights.method_80();
        }
        // True even when no cell changed, so any map that was looked at uses up a framed-map slot.
        return true;
    }

}
