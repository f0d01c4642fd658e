// Stand-in for the Distant Horizons API's IDhApiLevelWrapper, so the mod builds and runs here.
package com.seibel.distanthorizons.api.interfaces.world;

public interface IDhApiLevelWrapper {
    Object getWrappedMcObject();

    String getDimensionName();
}
