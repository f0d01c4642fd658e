package mc.mental.client;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mc.mental.MapReliefConstants;
import mc.mental.TopographicMaps;
import mc.mental.WorldHeight;
import mc.mental.client.render.TerrainMesh;
import mc.mental.net.MapHeightPayload;
import mc.mental.net.MapHeightRequestPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.jetbrains.annotations.Nullable;

/**
 * The relief a map has been given, and the meshes built from it.
 *
 * <p>Entries are never evicted; they are only replaced when a payload with a different data version
 * arrives, or dropped all at once by {@link #clear()}.
 */
@Environment(EnvType.CLIENT)
public final class ClientHeightCache {
    private static final long REQUEST_COOLDOWN_MS = 2_000L;

    /** Upper bound for the request backoff. */
    private static final long MAX_REQUEST_COOLDOWN_MS = 30_000L;

    /** How long the progress bar stays after an upload arrives. */
    private static final long ACTIVE_WINDOW_MS = 1_500L;

    private ClientHeightCache() {
    }

    /** Builds meshes off the render thread, on a single low-priority daemon thread. */
    private static final ExecutorService MESHER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Topographic Maps mesher");
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    });

    /**
     * These are plain HashMaps. The mesher thread writes only the volatile `built` field, never
     * these maps.
     */
    private static final Map<Integer, Entry> ENTRIES = new HashMap<>();

    private static final Map<Integer, Request> REQUESTS = new HashMap<>();
    private static int activeMap = -1;
    private static long activeAt;

    @Environment(EnvType.CLIENT)
    private record Request(long nextAt, int attempts) {
    }

    @Environment(EnvType.CLIENT)
    private record Built(TerrainMesh mesh, int floor, int ceiling) {
    }

    @Environment(EnvType.CLIENT)
    public static class Entry {
        private final short[] heights;
        private final BitSet surveyed;
        private final int dataVersion;
        private final float progress;

        /** The finished build, swapped in whole so the renderer never sees a half-placed batch of quads. */
        private volatile Built built;

        /** The mesh of the replaced entry, shown until a build of this entry matches the current range. */
        private @Nullable TerrainMesh previous;
        private @Nullable CompletableFuture<?> pending;
        private int pendingFloor, pendingCeiling;

        private Entry(MapHeightPayload payload, @Nullable TerrainMesh previous) {
            this.heights = payload.heights();
            this.surveyed = BitSet.valueOf(payload.surveyed());
            this.dataVersion = payload.dataVersion();
            // The fraction is over the whole grid, margin included, so it reaches 1 only when
            // every grid cell is surveyed.
            this.progress = surveyed.cardinality() / (float) MapReliefConstants.CELL_COUNT;
            this.previous = previous;
        }

        /** Null while the first build is still running and there is no earlier mesh to show. */
        public @Nullable TerrainMesh mesh(float exaggeration) {
            class_638 level = class_310.method_1551().field_1687;
            int floor = MapReliefConstants.RELIEF_FLOOR_Y;
            // The ceiling is never below RELIEF_CEILING_Y. A taller world raises it, and any
            // change of ceiling invalidates the finished build.
            int ceiling = level == null
                    ? MapReliefConstants.RELIEF_CEILING_Y
                    : Math.max(MapReliefConstants.RELIEF_CEILING_Y, WorldHeight.highest(level));
            Built ready = built;
            if (ready != null && ready.floor == floor && ready.ceiling == ceiling) {
                // Once a build matches the current range, the mesh carried over from the replaced
                // entry is no longer needed.
                previous = null;
                return ready.mesh;
            }
            // Any pending future for the same range, finished or not, blocks a new build. Only a
            // change of floor or ceiling starts another one.
            if (pending == null || pendingFloor != floor || pendingCeiling != ceiling) {
                startBuild(exaggeration, floor, ceiling);
            }
            // While the range differs, the stale build is shown, or else the mesh of the replaced
            // entry.
            return ready != null ? ready.mesh : previous;
        }

        private void startBuild(float exaggeration, int floor, int ceiling) {
            pendingFloor = floor;
            pendingCeiling = ceiling;
            // The exaggeration is fixed when the build starts. A different value with the same
            // range does not trigger a rebuild.
            pending = CompletableFuture
                    .supplyAsync(() -> TerrainMesh.build(heights, surveyed, exaggeration, floor, ceiling), MESHER)
                    .whenComplete((mesh, failure) -> {
                        if (failure != null) {
                            TopographicMaps.LOGGER.error("Could not build the relief for a map", failure);
                        } else {
                            // A single volatile write publishes the mesh together with its range
                            // to the render thread.
                            built = new Built(mesh, floor, ceiling);
                        }
                    });
        }

        private @Nullable TerrainMesh latestMesh() {
            Built ready = built;
            return ready != null ? ready.mesh : previous;
        }

        public int dataVersion() {
            return dataVersion;
        }

        public float progress() {
            return progress;
        }
    }

    public static void accept(MapHeightPayload payload) {
        Entry existing = ENTRIES.get(payload.mapId());
        // A payload with the same data version keeps the entry and its mesh. It only resets the
        // request backoff below.
        if (existing == null || existing.dataVersion != payload.dataVersion()) {
            // Keep showing the old relief until the new mesh is built.
            ENTRIES.put(payload.mapId(), new Entry(payload, existing == null ? null : existing.latestMesh()));

            // Restart the progress window for this map.
            activeMap = payload.mapId();
            activeAt = System.currentTimeMillis();
        }
        // Any reply for this map, even a duplicate, clears the backoff.
        REQUESTS.remove(payload.mapId());
    }

    public static @Nullable Entry getOrRequest(int mapId) {
        Entry entry = ENTRIES.get(mapId);
        if (entry != null) {
            return entry;
        }
        request(mapId);
        return null;
    }

    private static void request(int mapId) {
        long now = System.currentTimeMillis();
        Request last = REQUESTS.get(mapId);
        if (last != null && now < last.nextAt()) {
            return;
        }
        // No Request is recorded here, so the check runs again on the next call instead of waiting
        // out a cooldown.
        if (!ClientPlayNetworking.canSend(MapHeightRequestPayload.TYPE)) {
            return; // The server cannot receive the request.
        }
        int attempts = last == null ? 0 : last.attempts() + 1;
        // The cooldown runs 2, 4, 8 and 16 seconds over attempts 0 to 3, then 32 seconds capped to
        // 30. Capping the shift at 4 keeps it from growing further.
        long cooldown = Math.min(
                MAX_REQUEST_COOLDOWN_MS,
                REQUEST_COOLDOWN_MS << Math.min(attempts, 4));
        REQUESTS.put(mapId, new Request(now + cooldown, attempts));
        ClientPlayNetworking.send(new MapHeightRequestPayload(mapId));
    }

    /**
     * Fraction surveyed of the map most recently streamed to this client, or negative when none
     * arrived recently or its survey is complete.
     */
    public static float activeProgress() {
        // A map counts as active for 1.5 seconds after an upload with a new data version.
        if (activeMap < 0 || System.currentTimeMillis() - activeAt > ACTIVE_WINDOW_MS) {
            return -1f;
        }
        Entry entry = ENTRIES.get(activeMap);
        if (entry == null) {
            return -1f;
        }
        float progress = entry.progress();
        return progress >= 1f ? -1f : progress;
    }

    public static int activeMapId() {
        return activeMap;
    }

    public static void clear() {
        ENTRIES.clear();
        REQUESTS.clear();
        // activeAt is left as it is, because activeMap -1 already makes activeProgress return -1.
        activeMap = -1;
    }
}
