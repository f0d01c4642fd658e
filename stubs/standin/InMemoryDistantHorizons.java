// Stand-in for Distant Horizons itself: terrain columns held in memory, served through the stand-in API, so the mod runs here.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;
import com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataCache;
import com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataRepo;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiWorldProxy;
import com.seibel.distanthorizons.api.objects.DhApiResult;
import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;

public final class InMemoryDistantHorizons implements IDhApiTerrainDataRepo, IDhApiWorldProxy {
    private final List<IDhApiLevelWrapper> levels = new ArrayList<>();

    private InMemoryDistantHorizons() {
    }

    /** Installs and starts Distant Horizons over the host's levels. */
    public static InMemoryDistantHorizons start(class_1937... worlds) {
        InMemoryDistantHorizons distantHorizons = new InMemoryDistantHorizons();
        for (class_1937 world : worlds) distantHorizons.levels.add(new Level(world, new HashMap<>()));
        FabricLoader.Mods.install("distanthorizons");
        DhApi.Delayed.terrainRepo = distantHorizons;
        DhApi.Delayed.worldProxy = distantHorizons;
        return distantHorizons;
    }

    /** A data point of a block, such as {@code minecraft:stone}, whose top block is at topY - 1. */
    public static DhApiTerrainDataPoint point(String block, int topY) {
        return new DhApiTerrainDataPoint(new Block(block), topY);
    }

    /** Holds the terrain of one column of a level, as data points. */
    public void putColumn(class_1937 world, int blockX, int blockZ, DhApiTerrainDataPoint... points) {
        for (IDhApiLevelWrapper level : levels) {
            if (level.getWrappedMcObject() == world) ((Level) level).columns.put(key(blockX, blockZ), points);
        }
    }

    @Override
    public DhApiResult<DhApiTerrainDataPoint[]> getColumnDataAtBlockPos(IDhApiLevelWrapper levelWrapper, int blockPosX, int blockPosZ, IDhApiTerrainDataCache dataCache) {
        DhApiTerrainDataPoint[] column = ((Level) levelWrapper).columns.get(key(blockPosX, blockPosZ));
        return DhApiResult.createSuccess(column == null ? new DhApiTerrainDataPoint[0] : column);
    }

    @Override
    public IDhApiTerrainDataCache createSoftCache() {
        // The cache holds nothing, and getColumnDataAtBlockPos ignores its cache argument; in
        // Distant Horizons a soft cache keeps loaded data for repeated queries.
        return new IDhApiTerrainDataCache() {
        };
    }

    @Override
    public boolean worldLoaded() {
        // A loaded world is always reported, whereas Distant Horizons reports false until a world
        // is loaded.
        return true;
    }

    @Override
    public Iterable<IDhApiLevelWrapper> getAllLoadedLevelWrappers() {
        return levels;
    }

    @Override
    public Iterable<IDhApiLevelWrapper> getAllLoadedLevelsWithDimensionNameLike(String dimensionName) {
        return levels.stream().filter(level -> level.getDimensionName().contains(dimensionName)).toList();
    }

    private static long key(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    private record Level(class_1937 getWrappedMcObject, Map<Long, DhApiTerrainDataPoint[]> columns) implements IDhApiLevelWrapper {
        @Override
        public String getDimensionName() {
            return getWrappedMcObject.method_27983().method_29177().toString();
        }
    }

    private record Block(String getSerialString) implements IDhApiBlockStateWrapper {
        @Override
        public boolean isAir() {
            return getSerialString.equals("minecraft:air");
        }

        @Override
        public boolean isLiquid() {
            return getSerialString.equals("minecraft:water") || getSerialString.equals("minecraft:lava");
        }
    }
}
