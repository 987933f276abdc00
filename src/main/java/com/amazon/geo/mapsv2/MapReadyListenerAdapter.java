/*
 * Adapts a public MapReadyListener to the internal delegate callback, turning the IMapDelegate it
 * is handed into a MapWrapper before forwarding it.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.internal.IMapDelegate;
import com.amazon.geo.mapsv2.internal.IOnMapReadyCallbackPrimitive;
import com.amazon.geo.mapsv2.pvt.WrapperBase;

class MapReadyListenerAdapter extends WrapperBase<MapReadyListener> implements IOnMapReadyCallbackPrimitive {
	static MapReadyListenerAdapter wrap(MapReadyListener listener) {
		// A null listener yields a null adapter rather than one that wraps null.
		return listener == null ? null : new MapReadyListenerAdapter(listener);
	}

	private MapReadyListenerAdapter(MapReadyListener listener) {
		super(listener);
	}

	@Override
	public void onMapReady(IMapDelegate map) {
		MapWrapper mapWrapper = (MapWrapper) map.getWrapper();
		// Reuses the wrapper already registered on the delegate, and builds a new one only when
		// there is none.
		if (mapWrapper != null) {
			getTarget().onMapReady(mapWrapper);
		} else {
			getTarget().onMapReady(new MapWrapper(map));
		}
	}
}
