// Stand-in for the Distant Horizons API's IDhApiWorldProxy, so the mod builds and runs here.
package com.seibel.distanthorizons.api.interfaces.world;

public interface IDhApiWorldProxy {
    boolean worldLoaded();

    Iterable<IDhApiLevelWrapper> getAllLoadedLevelWrappers();

    Iterable<IDhApiLevelWrapper> getAllLoadedLevelsWithDimensionNameLike(String dimensionName);
}
