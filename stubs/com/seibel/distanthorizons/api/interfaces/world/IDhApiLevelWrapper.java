// Stand-in for the Distant Horizons API's IDhApiLevelWrapper (com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper), so the mod builds and runs here.
package com.seibel.distanthorizons.api.interfaces.world;

public interface IDhApiLevelWrapper {
    Object getWrappedMcObject();

    String getDimensionName();
}
