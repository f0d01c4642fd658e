/*
 * Drives the mod end to end inside one JVM: each test builds a TestHost, shapes its terrain or
 * maps, advances the server a fixed number of ticks, then reads the result from MapHeightStore,
 * from payloads caught by a client receiver, or from the player's chat. The mod is initialized
 * once for the class, so its listeners and payload types are shared by every host. Each test's
 * host writes into a JUnit temporary directory, and the save-and-reload test opens that same
 * directory with a second host. The tick counts are the budget each test allows, so the
 * completeness and delivery checks depend on them being large enough.
 */
package mc.mental;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntBinaryOperator;

import mc.mental.height.HeightSampler;
import mc.mental.height.MapHeightData;
import mc.mental.height.MapHeightStore;
import mc.mental.net.MapHeightPayload;
import mc.mental.net.MapHeightRequestPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1533;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2874;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_9209;
import net.minecraft.class_2960;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerReliefTest {
    /**
     * Heights run from 64 to 104 because floorMod keeps the remainder in 0..40 even for negative
     * coordinates. At x=3, z=2 it is 64 + (21 + 26) mod 41 = 70. At x=-4, z=-4 it is 64 +
     * floorMod(-80, 41) = 66, where plain % would give -39 and so a height below 64.
     */
    private static final IntBinaryOperator HILLS = (x, z) -> 64 + Math.floorMod(x * 7 + z * 13, 41);

    @TempDir
    Path directory;

    /**
     * Runs once for the class because the stub events and payload registries are static and
     * outlive each TestHost, and a listener registered twice on an event is called twice.
     */
    @BeforeAll
    static void initialize() {
        new TopographicMaps().onInitialize();
    }

    @Test
    void heldMapIsSurveyedWithTheTerrainHeights() {
        TestHost host = new TestHost(directory);
        host.terrain(HILLS);
        host.hold(1);
        host.tick(32);

        MapHeightData data = MapHeightStore.get(host.server, new class_9209(1));
        // After 32 ticks the whole survey of map 1 must be done; if no survey began, data is null
        // and this line throws a NullPointerException instead of failing the assertion.
        assertTrue(data.isComplete());
        short[] heights = MapHeightPayload.of(1, data).heights();
        // Checks all 136 x 136 columns the map covers, -4 through 131. Since terrain put a single
        // stone in each column, the surveyed height must equal HILLS exactly.
        for (int x = -4; x < 132; x++) {
            for (int z = -4; z < 132; z++) {
                assertEquals(HILLS.applyAsInt(x, z), heights[MapReliefConstants.gridIndex(x, z)]);
            }
        }
        host.server.stop();
    }

    @Test
    void oneSweepSurveysFourFramedMaps() {
        TestHost host = new TestHost(directory);
        host.terrain(HILLS);
        // Places six class_1533 entities at x 75 to 80, each given the stack from map(id) through
        // method_6935. The expected count of four out of six fixes how many maps one sweep takes
        // within 20 ticks.
        for (int id = 11; id <= 16; id++) {
            class_1533 frame = new class_1533(host.world, 64 + id, 101, 40);
            frame.method_6935(host.map(id));
            host.world.method_8649(frame);
        }
        host.tick(20);

        int surveyed = 0;
        for (int id = 11; id <= 16; id++) {
            if (MapHeightStore.get(host.server, new class_9209(id)) != null) surveyed++;
        }
        assertEquals(4, surveyed);
        host.server.stop();
    }

    @Test
    void deliversHeldAndRequestedMapsOnlyToThePlayerWhoSeesThem() {
        List<MapHeightPayload> received = new ArrayList<>();
        // The receiver is registered before the host exists so that no payload from the first
        // ticks is missed. It stays in the static S2C map afterwards, and a second registration of
        // the type would be refused by putIfAbsent.
        ClientPlayNetworking.registerGlobalReceiver(MapHeightPayload.TYPE, (payload, context) -> received.add(payload));
        TestHost host = new TestHost(directory);
        host.terrain(HILLS);
        host.hold(1);
        host.tick(80);

        MapHeightData data = MapHeightStore.get(host.server, new class_9209(1));
        // The newest payload must match the stored version and heights, and every dataVersion
        // received must be new, so within these 80 ticks no version is sent twice.
        MapHeightPayload last = received.get(received.size() - 1);
        assertEquals(data.dataVersion(), last.dataVersion());
        assertArrayEquals(data.heights(), last.heights());
        Set<Integer> versions = new HashSet<>();
        for (MapHeightPayload payload : received) assertTrue(versions.add(payload.dataVersion()));

        // Map 2 goes into slot 5 instead of slot 0, while map 3 is in no slot. Both get a recorded
        // height at 0, 0 so each has data to send, but only map 2, which the player carries, may
        // be answered.
        host.player.method_31548().method_5447(5, host.map(2));
        MapHeightStore.getOrCreate(host.server, new class_9209(2)).record(0, 0, 70);
        MapHeightStore.getOrCreate(host.server, new class_9209(3)).record(0, 0, 70);
        received.clear();
        ClientPlayNetworking.send(new MapHeightRequestPayload(2));
        ClientPlayNetworking.send(new MapHeightRequestPayload(3));
        // This is checked with no tick in between, because in this setup each request and its
        // answer are delivered inside send.
        assertEquals(1, received.size());
        assertEquals(2, received.get(0).mapId());
        host.server.stop();
    }

    @Test
    void savedReliefReadsBackInAFreshServer() {
        // The first host's data is captured as a payload before stop. A second TestHost on the
        // same directory must then read map 1 back with equal version, heights and surveyed flags,
        // so the test depends on stop writing the store out.
        TestHost first = new TestHost(directory);
        first.terrain(HILLS);
        first.hold(1);
        first.tick(20);
        MapHeightPayload saved = MapHeightPayload.of(1, MapHeightStore.get(first.server, new class_9209(1)));
        first.server.stop();

        MapHeightData loaded = MapHeightStore.get(new TestHost(directory).server, new class_9209(1));
        assertNotNull(loaded);
        assertEquals(saved.dataVersion(), loaded.dataVersion());
        assertArrayEquals(saved.heights(), loaded.heights());
        assertArrayEquals(saved.surveyed(), loaded.surveyed());
    }

    @Test
    void samplerTakesTheTopBlockOrTheFloorUnderTheRoof() {
        TestHost host = new TestHost(directory);
        // Only chunk 0, 0 is loaded. At column 1, 1 water at 62 lies above stone at 60, and the
        // expected 62 shows that a liquid counts as the top. An empty column gives
        // Integer.MIN_VALUE, and so does column 20, 1, which lies outside the loaded chunk even
        // though a block was set there.
        host.world.loadChunk(0, 0);
        host.world.method_8501(new class_2338(1, 60, 1), new class_2680("minecraft:stone"));
        host.world.method_8501(new class_2338(1, 62, 1), new class_2680("minecraft:water"));
        assertEquals(62, HeightSampler.sample(host.world, 1, 1));
        assertEquals(Integer.MIN_VALUE, HeightSampler.sample(host.world, 2, 2));
        host.world.method_8501(new class_2338(20, 60, 1), new class_2680("minecraft:stone"));
        assertEquals(Integer.MIN_VALUE, HeightSampler.sample(host.world, 20, 1));

        // In a second world under the_nether key, netherrack at 40 lies beneath bedrock from 123
        // to 127. The expected 40 means the sampler passes over that top layer and reports the
        // floor beneath it.
        class_3218 nether = host.server.createWorld(new class_5321<>(class_2960.method_60654("the_nether")), new class_2874(true, 0, 256));
        nether.loadChunk(0, 0);
        nether.method_8501(new class_2338(1, 40, 1), new class_2680("minecraft:netherrack"));
        for (int y = 123; y <= 127; y++) nether.method_8501(new class_2338(1, y, 1), new class_2680("minecraft:bedrock"));
        assertEquals(40, HeightSampler.sample(nether, 1, 1));
    }

    @Test
    void diagnoseSaysDistantHorizonsIsNotInstalled() throws Exception {
        TestHost host = new TestHost(directory);
        host.server.method_3734().method_9235().execute("topographicmaps diagnose", host.player.method_64396());
        // Only the prefix of the reply is checked, so any text after the first sentence can change
        // without breaking the test.
        assertTrue(host.lastMessage().startsWith("Distant Horizons is not installed."));
    }
}
