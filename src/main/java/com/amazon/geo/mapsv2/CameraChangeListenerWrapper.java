/*
 * Adapts a public CameraChangeListener to the internal camera-change callback interface. wrap
 * returns null for a null listener and otherwise a new wrapper, which turns each
 * ICameraPositionPrimitive into a CameraPosition before calling the listener.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.internal.IMapDelegate;
import com.amazon.geo.mapsv2.model.internal.ICameraPositionPrimitive;

class CameraChangeListenerWrapper extends com.amazon.geo.mapsv2.pvt.WrapperBase<CameraChangeListener>
        implements IMapDelegate.IOnCameraChangeListenerDelegate {

    static IMapDelegate.IOnCameraChangeListenerDelegate wrap(CameraChangeListener listener) {
        return listener == null ? null : new CameraChangeListenerWrapper(listener);
    }

    public CameraChangeListenerWrapper(CameraChangeListener listener) {
        super(listener);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.geo.mapsv2.internal.IMapDelegate.IOnCameraChangeListenerDelegate#onCameraChange(
     * ICameraPositionPrimitive)
     */
    @Override
    public void onCameraChange(ICameraPositionPrimitive primitive) {
        // The conversion runs once per event, before the wrapped listener sees it.
        getTarget().onCameraChange(com.amazon.geo.mapsv2.model.convert.PrimitiveConverter.toCameraPosition(primitive));
    }
}
