/*
 * Runs both entrypoints once for the class and wraps the server's request receiver so requests can
 * be counted. Each test then gets a fresh host with pyramid terrain, map 1 held and a client
 * level. Tests drive server ticks and draw through MapReliefRenderer as the mixin would. They
 * check the vertices, the request count, the key toggle, the progress bar, and the cache after a
 * disconnect. Disconnecting after each test clears the client cache, so no test sees another's
 * relief.
 */
package mc.mental;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import mc.mental.client.ClientHeightCache;
import mc.mental.client.TopographicMapsClient;
import mc.mental.client.render.MapReliefRenderer;
import mc.mental.height.MapHeightStore;
import mc.mental.net.MapHeightRequestPayload;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_8710;
import net.minecraft.class_9209;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientReliefTest {
    private static final class_2960 TEXTURE = class_2960.method_60654("map/1");
    private static final String KEY = "key.topographic_maps.toggle_relief";
    /**
     * It is static and never reset, so each test compares against the value it saw at its start.
     */
    private static int requests;

    @TempDir
    Path directory;
    private TestHost host;

    @BeforeAll
    static void initialize() {
        new TopographicMaps().onInitialize();
        new TopographicMapsClient().onInitializeClient();
        // Counts the requests that reach the server.
        Map<class_8710.class_9154<?>, BiConsumer<class_3222, class_8710>> receivers = PayloadTypeRegistry.Direction.C2S.receivers;
        // The original receiver is captured before it is replaced, so counted requests still reach
        // the server.
        BiConsumer<class_3222, class_8710> server = receivers.get(MapHeightRequestPayload.TYPE);
        receivers.put(MapHeightRequestPayload.TYPE, (player, payload) -> {
            requests++;
            server.accept(player, payload);
        });
    }

    @BeforeEach
    void connect() {
        host = new TestHost(directory);
        // A peak of y 200 in the middle of the map, falling one block per block towards its edges.
        host.terrain((x, z) -> 200 - Math.max(Math.abs(x - 64), Math.abs(z - 64)));
        host.hold(1);
        class_310.method_1551().field_1687 = new class_638(class_1937.field_25179, TestHost.OVERWORLD);
    }

    @AfterEach
    void disconnect() {
        // The connection may already be gone if the test disconnected it itself.
        if (host.player.field_13987 != null) host.player.field_13987.disconnect();
        host.server.stop();
    }

    /** Draws map 1 as the mixin does, and returns the vertices written for its texture. */
    private static List<float[]> draw(int mapId) {
        Map<class_1921, class_287> buffers = new HashMap<>();
        MapReliefRenderer.render(new class_4587(), layer -> buffers.computeIfAbsent(layer, key -> new class_287()),
                new class_9209(mapId), TEXTURE, 0xF000F0);
        class_287 buffer = buffers.get(class_1921.method_23576(TEXTURE));
        return buffer == null ? List.of() : buffer.vertices;
    }

    /** Draws once a frame until the mesher thread has built the relief. */
    private static List<float[]> drawUntilBuilt(int mapId) throws InterruptedException {
        for (int frame = 0; frame < 500; frame++) {
            List<float[]> vertices = draw(mapId);
            if (!vertices.isEmpty()) return vertices;
            Thread.sleep(10);
        }
        return List.of();
    }

    @Test
    void deliveredReliefIsDrawnOverTheMapWithThePeakNearest() throws InterruptedException {
        host.tick(40);
        List<float[]> vertices = drawUntilBuilt(1);
        assertTrue(vertices.size() >= 4);
        float[] nearest = vertices.get(0);
        for (float[] vertex : vertices) {
            // Every vertex stays over the 128-unit map face, with 0.15 of slack at the edges.
            assertTrue(vertex[0] >= -0.15f && vertex[0] <= 128.15f && vertex[1] >= -0.15f && vertex[1] <= 128.15f);
            // The vertex with the smallest third coordinate is taken as the one nearest the
            // viewer.
            if (vertex[2] < nearest[2]) nearest = vertex;
        }
        // That vertex must lie within 8 of the center, where the pyramid peaks.
        assertTrue(Math.abs(nearest[0] - 64) <= 8 && Math.abs(nearest[1] - 64) <= 8);
    }

    @Test
    void drawingAnUnknownMapRequestsItOnceAndTheAnswerIsDrawn() throws InterruptedException {
        host.player.method_31548().method_5447(5, host.map(2));
        int before = requests;
        // Map 2 has no relief yet, so both draws give nothing, and only the first of them sends a
        // request.
        assertTrue(draw(2).isEmpty());
        assertTrue(draw(2).isEmpty());
        assertEquals(before + 1, requests);

        // Recording one cell on the server gives map 2 relief that the next request can return.
        MapHeightStore.getOrCreate(host.server, new class_9209(2)).record(10, 10, 90);
        // Waits over two seconds; the final count expects exactly one more request in that time,
        // and its answer is then drawn.
        Thread.sleep(2_100);
        assertTrue(drawUntilBuilt(2).size() >= 4);
        assertEquals(before + 2, requests);
    }

    @Test
    void theKeyTurnsTheReliefOffAndOn() throws InterruptedException {
        host.tick(40);
        // The mesh is built first, so an empty draw after the press comes from the toggle and not
        // from a mesh still being built.
        drawUntilBuilt(1);
        class_304.press(KEY);
        // The client tick is what reads the press.
        class_310.method_1551().method_1574();
        assertTrue(draw(1).isEmpty());
        class_304.press(KEY);
        class_310.method_1551().method_1574();
        assertFalse(draw(1).isEmpty());
    }

    @Test
    void progressBarShowsWhileAPartlySurveyedMapStreamsIn() {
        // Twenty ticks leave map 1 partly surveyed, so its progress lies strictly between 0 and 1.
        host.tick(20);
        class_332 hud = new class_332(320, 240);
        HudRenderCallback.EVENT.invoker().onHudRender(hud, null);
        float progress = ClientHeightCache.activeProgress();
        assertTrue(progress > 0f && progress < 1f);
        // There are two fills, the background first and then the filled part, whose width must be
        // the rounded share of 100 pixels.
        assertEquals(2, hud.fills.size());
        int[] filled = hud.fills.get(1);
        assertEquals(Math.round(100 * progress), filled[2] - filled[0]);

        // By tick 40 the map has finished streaming, and the bar is no longer drawn.
        host.tick(20);
        hud = new class_332(320, 240);
        HudRenderCallback.EVENT.invoker().onHudRender(hud, null);
        assertTrue(hud.fills.isEmpty());
    }

    @Test
    void disconnectEmptiesTheCache() {
        host.tick(20);
        assertEquals(1, ClientHeightCache.activeMapId());
        // Disconnecting sets the active map to -1 and drops the stored relief, so getOrRequest
        // then returns null.
        host.player.field_13987.disconnect();
        assertEquals(-1, ClientHeightCache.activeMapId());
        assertNull(ClientHeightCache.getOrRequest(1));
    }
}
