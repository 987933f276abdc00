/* Stand-in for the Amazon Maps v2 runtime: the view a map is shown in (the engine draws nothing). */
package com.amazon.geo.mapsv2.runtime;

import android.content.Context;
import android.view.View;

/** An empty view that MapView holds; it leads to the map it shows. */
public final class MapSurface extends View {
    private final EngineMap map;

    MapSurface(Context context, EngineMap map) {
        super(context);
        this.map = map;
    }

    /** The map shown in this view. */
    public EngineMap getMap() {
        return map;
    }
}
