package mc.mental.height;

import mc.mental.WorldHeight;

import net.minecraft.class_3218;

import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;
import com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataCache;
import com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataRepo;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiWorldProxy;
import com.seibel.distanthorizons.api.objects.DhApiResult;
import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;

/**
 * The only place that touches the Distant Horizons API.
 *
 * <p>{@link DistantHorizons} must never load these classes itself, so that a server without Distant
 * Horizons never resolves them.
 */
final class DistantHorizonsTerrain {

    private DistantHorizonsTerrain() {
    }

    /** One soft cache for the whole pass, dropped in {@link #beginPass()}. */
    private static IDhApiTerrainDataCache cache;
    private static class_3218 cachedFor;
    private static IDhApiLevelWrapper cachedWrapper;

    /** Called once per survey pass; drops the cache and the resolved level wrapper. */
    static void beginPass() {
        // A fresh cache and wrapper each pass mean data and levels from an earlier pass are looked
        // up again instead of reused.
        cache = null;
        cachedFor = null;
        cachedWrapper = null;
    }

    private static IDhApiTerrainDataCache cache(IDhApiTerrainDataRepo repo) {
        // Created on the first lookup of a pass from the repo seen then. Later lookups in the pass
        // reuse it.
        if (cache == null) cache = repo.createSoftCache();
        return cache;
    }

    static int surfaceY(class_3218 level, int blockX, int blockZ) {
        IDhApiTerrainDataRepo repo = DhApi.Delayed.terrainRepo;
        IDhApiWorldProxy world = DhApi.Delayed.worldProxy;
        // Not started or no world returns "no answer" rather than NOT_RECORDED. The surveyor then
        // records no miss and asks again on a later pass.
        if (repo == null || world == null || !world.worldLoaded()) return Integer.MIN_VALUE;

        IDhApiLevelWrapper wrapper = levelWrapper(world, level);
        // No matching level is likewise "no answer", not a recorded miss.
        if (wrapper == null) return Integer.MIN_VALUE;

        DhApiResult<DhApiTerrainDataPoint[]> result = repo.getColumnDataAtBlockPos(wrapper, blockX, blockZ, cache(repo));
        // A refused lookup or a null payload counts as a miss. An empty payload reaches the same
        // result through surfaceOf.
        if (!result.success || result.payload == null) return DistantHorizons.NOT_RECORDED;

        int surface = surfaceOf(result.payload, level);
        // No solid ground in the column counts as nothing recorded.
        return surface == Integer.MIN_VALUE ? DistantHorizons.NOT_RECORDED : surface;
    }

    /**
     * Follows the same steps as surfaceY, but returns a sentence for each way out instead of a
     * marker.
     */
    static String diagnose(class_3218 level, int blockX, int blockZ) {
        IDhApiTerrainDataRepo repo = DhApi.Delayed.terrainRepo;
        IDhApiWorldProxy world = DhApi.Delayed.worldProxy;
        if (repo == null || world == null) return "Distant Horizons is installed but has not finished starting up.";
        if (!world.worldLoaded()) return "Distant Horizons has no world loaded right now.";

        IDhApiLevelWrapper wrapper = levelWrapper(world, level);
        if (wrapper == null) return "Distant Horizons is running, but none of its levels match " + WorldHeight.dimensionName(level) + ".";

        DhApiResult<DhApiTerrainDataPoint[]> result = repo.getColumnDataAtBlockPos(wrapper, blockX, blockZ, cache(repo));
        if (!result.success) return "Distant Horizons refused the lookup at " + blockX + ", " + blockZ + ": " + result.message;
        if (result.payload == null || result.payload.length == 0)
            return "Distant Horizons is connected to " + wrapper.getDimensionName() + " but has recorded no terrain at " + blockX + ", " + blockZ + ". It only knows ground it has seen or generated itself.";

        int surface = surfaceOf(result.payload, level);
        if (surface == Integer.MIN_VALUE) return "Distant Horizons has " + result.payload.length + " data points at " + blockX + ", " + blockZ + " but none of them are solid ground.";
        return "Distant Horizons is working (API " + apiVersion() + "). At " + blockX + ", " + blockZ + " it reports the surface at y=" + surface + " from " + result.payload.length + " data points, level " + wrapper.getDimensionName() + ".";
    }

    /**
     * The top block of the highest data point that is neither air nor lava, clamped to the level's
     * height range, or {@link Integer#MIN_VALUE} if there is none.
     */
    private static int surfaceOf(DhApiTerrainDataPoint[] column, class_3218 level) {
        int highest = Integer.MIN_VALUE;
        for (DhApiTerrainDataPoint point : column) {
            if (point == null) continue;
            IDhApiBlockStateWrapper block = point.blockStateWrapper;
            // Null points and air are skipped. Only lava is excluded among liquids, so water
            // counts as surface.
            if (block == null || block.isAir() || isLava(block)) continue;
            // topYBlockPos is taken as one past the top block: a point with topYBlockPos 64 gives
            // a surface of 63.
            highest = Math.max(highest, point.topYBlockPos - 1);
        }
        if (highest == Integer.MIN_VALUE) return highest;
        // Keep the result inside the level's height range.
        return Math.clamp(highest, WorldHeight.lowest(level), WorldHeight.highest(level));
    }

    private static boolean isLava(IDhApiBlockStateWrapper block) {
        // Any liquid whose serial string contains "lava" counts, whatever its namespace.
        return block.isLiquid() && block.getSerialString().contains("lava");
    }

    static String apiVersion() {
        return DhApi.getApiMajorVersion()
                + "." + DhApi.getApiMinorVersion()
                + "." + DhApi.getApiPatchVersion();
    }

    private static IDhApiLevelWrapper levelWrapper(IDhApiWorldProxy world, class_3218 level) {
        // Resolved once and reused for every lookup on this level until the level changes or the pass ends.
        if (cachedFor == level && cachedWrapper != null) return cachedWrapper;
        IDhApiLevelWrapper found = findLevelWrapper(world, level);
        cachedFor = level;
        cachedWrapper = found;
        return found;
    }

    private static IDhApiLevelWrapper findLevelWrapper(IDhApiWorldProxy world, class_3218 level) {
        // Prefer the wrapper around this exact level; otherwise match by dimension name, with and
        // without its namespace.
        for (IDhApiLevelWrapper wrapper : world.getAllLoadedLevelWrappers()) {
            // Identity comparison: only the wrapper around this very level object matches here.
            if (wrapper.getWrappedMcObject() == level) return wrapper;
        }
        String dimension = WorldHeight.dimensionName(level);
        IDhApiLevelWrapper named = firstNamed(world, dimension);
        if (named != null) return named;
        // Example: "minecraft:overworld" is retried as "overworld". A name without a colon gets no
        // second try.
        int namespace = dimension.indexOf(':');
        return namespace < 0 ? null : firstNamed(world, dimension.substring(namespace + 1));
    }

    private static IDhApiLevelWrapper firstNamed(IDhApiWorldProxy world, String dimension) {
        for (IDhApiLevelWrapper wrapper : world.getAllLoadedLevelsWithDimensionNameLike(dimension)) {
            // Takes whichever match the API lists first.
            return wrapper;
        }
        return null;
    }
}
