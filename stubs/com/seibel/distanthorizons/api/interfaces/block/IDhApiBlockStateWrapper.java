// Stand-in for the Distant Horizons API's IDhApiBlockStateWrapper, so the mod builds and runs here.
package com.seibel.distanthorizons.api.interfaces.block;

public interface IDhApiBlockStateWrapper {
    boolean isAir();

    boolean isLiquid();

    String getSerialString();
}
