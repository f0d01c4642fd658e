/*
 * Checks how the surveyor reacts when Distant Horizons lookups fail. A wrapping repo counts its
 * calls and throws a chosen failure. A runtime exception must stop the current pass after one call
 * but leave the integration usable. A linkage error must turn the integration off for good, stop
 * all further lookups, and show up in the diagnose reply.
 */
package mc.mental;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataCache;
import com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataRepo;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.objects.DhApiResult;
import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;

import mc.mental.height.DistantHorizons;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.InMemoryDistantHorizons;

class DistantHorizonsFailureTest {
    @TempDir
    Path directory;

    /** Hands lookups on to Distant Horizons, unless it is set to throw. */
    private static final class FailingRepo implements IDhApiTerrainDataRepo {
        /**
         * It captures whatever repo is installed when it is built, so it must be created after
         * Distant Horizons has started.
         */
        private final IDhApiTerrainDataRepo repo = DhApi.Delayed.terrainRepo;
        Throwable failure;
        int calls;

        @Override
        public DhApiResult<DhApiTerrainDataPoint[]> getColumnDataAtBlockPos(IDhApiLevelWrapper level, int x, int z, IDhApiTerrainDataCache cache) {
            calls++;
            // Runtime exceptions and errors are thrown as they are; any other throwable is ignored
            // and the lookup goes through.
            if (failure instanceof RuntimeException exception) throw exception;
            if (failure instanceof Error error) throw error;
            return repo.getColumnDataAtBlockPos(level, x, z, cache);
        }

        @Override
        public IDhApiTerrainDataCache createSoftCache() {
            return repo.createSoftCache();
        }
    }

    @Test
    void anExceptionPausesThePassAndALinkageErrorEndsTheSession() throws Exception {
        new TopographicMaps().onInitialize();
        TestHost host = new TestHost(directory);
        InMemoryDistantHorizons.start(host.world);
        FailingRepo repo = new FailingRepo();
        DhApi.Delayed.terrainRepo = repo;
        host.hold(1);

        // The first passes load classes, and may run out of their time before they ask.
        host.tick(10);
        int before = repo.calls;
        repo.failure = new IllegalStateException("busy");
        // Two ticks make only one lookup, so the exception ends the pass rather than moving on to
        // the next column.
        host.tick(2);
        assertEquals(before + 1, repo.calls);
        repo.failure = null;
        host.tick(2);
        // Once the failure is cleared, lookups resume and the integration is still marked usable.
        assertTrue(repo.calls > before + 1);
        assertTrue(DistantHorizons.isUsable());

        repo.failure = new NoSuchMethodError("getColumnDataAtBlockPos");
        host.tick(2);
        // A NoSuchMethodError marks Distant Horizons as unusable, and forty more ticks make no
        // call at all.
        assertFalse(DistantHorizons.isUsable());
        int calls = repo.calls;
        host.tick(40);
        assertEquals(calls, repo.calls);

        host.server.method_3734().method_9235().execute("topographicmaps diagnose", host.player.method_64396());
        assertTrue(host.lastMessage().contains("does not match") && host.lastMessage().contains("NoSuchMethodError"), host.lastMessage());
        host.server.stop();
    }
}
