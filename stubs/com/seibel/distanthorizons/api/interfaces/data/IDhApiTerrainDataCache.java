// Stand-in for the Distant Horizons API's IDhApiTerrainDataCache, so the mod builds and runs here.
package com.seibel.distanthorizons.api.interfaces.data;

public interface IDhApiTerrainDataCache {
}
