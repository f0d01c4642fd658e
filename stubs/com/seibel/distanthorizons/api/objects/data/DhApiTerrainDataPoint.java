// Stand-in for the Distant Horizons API's DhApiTerrainDataPoint, so the mod builds and runs here.
package com.seibel.distanthorizons.api.objects.data;

import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;

public class DhApiTerrainDataPoint {
    public final IDhApiBlockStateWrapper blockStateWrapper;
    /** One above the top block of this point. */
    public final int topYBlockPos;

    public DhApiTerrainDataPoint(IDhApiBlockStateWrapper blockStateWrapper, int topYBlockPos) {
        this.blockStateWrapper = blockStateWrapper;
        this.topYBlockPos = topYBlockPos;
    }
}
