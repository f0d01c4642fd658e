/*
 * Feeds the surveyor from an in-memory Distant Horizons with no chunk loaded, so every height must
 * come from its columns. The tests check the surfaces recorded, that a column with no data is not
 * asked again until its miss expires, and that one pass asks at most 512 columns across several
 * maps. They also check the diagnose reply. A counting repo set in front of the terrain repo
 * records every lookup by column and by game time.
 */
package mc.mental;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.InMemoryDistantHorizons.point;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataCache;
import com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataRepo;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.objects.DhApiResult;
import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;

import mc.mental.height.MapHeightData;
import mc.mental.height.MapHeightStore;
import mc.mental.net.MapHeightPayload;

import net.minecraft.class_1533;
import net.minecraft.class_9209;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.InMemoryDistantHorizons;

class DistantHorizonsTest {
    @TempDir
    Path directory;

    @BeforeAll
    static void initialize() {
        new TopographicMaps().onInitialize();
    }

    /** A host with no chunk loaded, and Distant Horizons holding a column under every cell but those at x 10. */
    private TestHost hostOverDistantHorizons() {
        TestHost host = new TestHost(directory);
        InMemoryDistantHorizons distantHorizons = InMemoryDistantHorizons.start(host.world);
        // Covers cells -4 to 131 on both axes, the grid the data is checked over, except column x
        // 10, which is left empty to produce misses.
        for (int x = -4; x < 132; x++) {
            for (int z = -4; z < 132; z++) {
                if (x != 10) distantHorizons.putColumn(host.world, x, z, column(x, z));
            }
        }
        return host;
    }

    /** Stone under water, lava or air, or bare stone, by the cell. */
    private static DhApiTerrainDataPoint[] column(int x, int z) {
        // floorMod keeps the pattern between 0 and 3 for negative sums: x -4, z -3 gives 1, a
        // water column.
        return switch (Math.floorMod(x + z, 4)) {
            case 0 -> new DhApiTerrainDataPoint[] {point("minecraft:stone", 70)};
            case 1 -> new DhApiTerrainDataPoint[] {point("minecraft:stone", 60), point("minecraft:water", 64)};
            case 2 -> new DhApiTerrainDataPoint[] {point("minecraft:stone", 50), point("minecraft:lava", 55)};
            default -> new DhApiTerrainDataPoint[] {point("minecraft:stone", 80), point("minecraft:air", 100)};
        };
    }

    private static int surface(int x, int z) {
        // The expected tops per pattern: stone to 70 reads 69 and water to 64 reads 63. Lava to 55
        // is passed over, so stone to 50 reads 49, and air is passed over, so stone to 80 reads
        // 79.
        return new int[] {69, 63, 49, 79}[Math.floorMod(x + z, 4)];
    }

    /** Counts the lookups that reach Distant Horizons, by column and by game time. */
    private static final class CountingRepo implements IDhApiTerrainDataRepo {
        private final IDhApiTerrainDataRepo repo = DhApi.Delayed.terrainRepo;
        private final TestHost host;
        final Map<Long, Integer> byColumn = new HashMap<>();
        final Map<Long, Integer> byTime = new HashMap<>();

        CountingRepo(TestHost host) {
            this.host = host;
            DhApi.Delayed.terrainRepo = this;
        }

        @Override
        public DhApiResult<DhApiTerrainDataPoint[]> getColumnDataAtBlockPos(IDhApiLevelWrapper level, int x, int z, IDhApiTerrainDataCache cache) {
            // Packs x into the high 32 bits and z into the low 32; the mask keeps a negative z
            // from filling the high bits.
            byColumn.merge(((long) x << 32) | (z & 0xFFFFFFFFL), 1, Integer::sum);
            // Keyed by the world's game time, so each tick's lookups are counted on their own.
            byTime.merge(host.world.method_8510(), 1, Integer::sum);
            return repo.getColumnDataAtBlockPos(level, x, z, cache);
        }

        @Override
        public IDhApiTerrainDataCache createSoftCache() {
            return repo.createSoftCache();
        }
    }

    @Test
    void cellsOutsideLoadedChunksGetTheSurfaceDistantHorizonsHolds() {
        TestHost host = hostOverDistantHorizons();
        host.hold(1);
        host.tick(400);

        MapHeightData data = MapHeightStore.get(host.server, new class_9209(1));
        short[] heights = MapHeightPayload.of(1, data).heights();
        for (int x = -4; x < 132; x++) {
            for (int z = -4; z < 132; z++) {
                // Only column 10 stays unsurveyed, and every other cell holds its pattern's
                // surface.
                assertEquals(x != 10, data.isSurveyed(x, z));
                if (x != 10) assertEquals(surface(x, z), heights[MapReliefConstants.gridIndex(x, z)]);
            }
        }
        host.server.stop();
    }

    @Test
    void aColumnWithNothingIsNotAskedAgainBeforeItsMissExpires() {
        TestHost host = hostOverDistantHorizons();
        host.hold(1);
        CountingRepo counting = new CountingRepo(host);
        host.tick(600);
        // In 600 ticks the empty column x 10, z 64 is asked only once. Within the next 100 ticks
        // its miss expires and it is asked a second time.
        assertEquals(1, counting.byColumn.get((10L << 32) | 64));
        host.tick(100);
        assertEquals(2, counting.byColumn.get((10L << 32) | 64));
        host.server.stop();
    }

    @Test
    void aPassAsksAtMost512Columns() {
        TestHost host = hostOverDistantHorizons();
        host.hold(1);
        // Map 2 in slot 40 and maps 3 to 6 in frames at x 63 to 66 make six maps in all, counting
        // map 1.
        host.player.method_31548().method_5447(40, host.map(2));
        for (int id = 3; id <= 6; id++) {
            class_1533 frame = new class_1533(host.world, 60 + id, 101, 64);
            frame.method_6935(host.map(id));
            host.world.method_8649(frame);
        }
        CountingRepo counting = new CountingRepo(host);
        // At tick 20 the six maps want 816 columns between them.
        host.tick(20);
        assertTrue(counting.byTime.get(20L) > 0);
        // Every tick, not only tick 20, must stay at or under 512 lookups, which caps the 816
        // columns wanted at tick 20.
        assertTrue(counting.byTime.values().stream().allMatch(asked -> asked <= 512), counting.byTime.toString());
        host.server.stop();
    }

    @Test
    void diagnoseSaysDistantHorizonsIsWorking() throws Exception {
        TestHost host = hostOverDistantHorizons();
        host.server.method_3734().method_9235().execute("topographicmaps diagnose", host.player.method_64396());
        assertTrue(host.lastMessage().startsWith("Distant Horizons is working"), host.lastMessage());
        // y=69 is the surface of a column whose x + z is a multiple of 4, so the reply must
        // describe such a column.
        assertTrue(host.lastMessage().contains("surface at y=69"), host.lastMessage());
        host.server.stop();
    }
}
