// Stand-in for the Distant Horizons API's DhApi, so the mod builds and runs here.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataRepo;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiWorldProxy;

public class DhApi {
    public static int getApiMajorVersion() {
        return 4;
    }

    public static int getApiMinorVersion() {
        return 0;
    }

    public static int getApiPatchVersion() {
        return 0;
    }

    /** Set once Distant Horizons has started; null before. */
    public static class Delayed {
        /**
         * Nothing here assigns these, so they stay null.
         */
        public static IDhApiTerrainDataRepo terrainRepo;
        public static IDhApiWorldProxy worldProxy;
    }
}
