/*
 * Presents an AmazonMapOptions through the IMapOptionsPrimitive interface that internal map code
 * reads. Each getter reads the wrapped options at call time, so changes made to the options after
 * wrapping show up in later calls. Boxed results pass through unchanged, so a null still marks an
 * option that was not set. Only the camera is converted, into an ICameraPositionPrimitive.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.internal.IMapOptionsPrimitive;
import com.amazon.geo.mapsv2.model.internal.ICameraPositionPrimitive;

class MapOptionsWrapper extends com.amazon.geo.mapsv2.pvt.WrapperBase<AmazonMapOptions> implements IMapOptionsPrimitive {

    /**
     * Holds the same reference that is handed to the superclass as the target; the getters read
     * through getTarget() rather than this field.
     */
    final AmazonMapOptions options;

    MapOptionsWrapper(AmazonMapOptions options) {
        super(options);
        this.options = options;
    }

    /**
     * Converts the camera through PrimitiveConverter on every call rather than caching a converted
     * value.
     */
    @Override
    public ICameraPositionPrimitive getCamera() {
        return com.amazon.geo.mapsv2.model.convert.PrimitiveConverter.toCameraPositionPrimitive(getTarget().getCamera());
    }

    /**
     * Returns the boxed flag as it is, so the caller gets null rather than a default of false.
     */
    @Override
    public Boolean getLiteMode() {
        return getTarget().getLiteMode();
    }

    @Override
    public Boolean getCompassEnabled() {
        return getTarget().getCompassEnabled();
    }

    /**
     * The map type is a primitive int, so unlike the other getters it has no null state.
     */
    @Override
    public int getMapType() {
        return getTarget().getMapType();
    }

    @Override
    public Boolean getRotateGesturesEnabled() {
        return getTarget().getRotateGesturesEnabled();
    }

    @Override
    public Boolean getScrollGesturesEnabled() {
        return getTarget().getScrollGesturesEnabled();
    }

    @Override
    public Boolean getTiltGesturesEnabled() {
        return getTarget().getTiltGesturesEnabled();
    }

    @Override
    public Boolean getUseViewLifecycleInFragment() {
        return getTarget().getUseViewLifecycleInFragment();
    }

    @Override
    public Boolean getZOrderOnTop() {
        return getTarget().getZOrderOnTop();
    }

    @Override
    public Boolean getZoomControlsEnabled() {
        return getTarget().getZoomControlsEnabled();
    }

    @Override
    public Boolean getZoomGesturesEnabled() {
        return getTarget().getZoomGesturesEnabled();
    }

    @Override
    public Boolean getMapToolbarEnabled() {
        return getTarget().getMapToolbarEnabled();
    }

    @Override
    public Boolean getAlignCompassTop() {
        return getTarget().getAlignCompassTop();
    }

    @Override
    public Boolean getAlignCompassBottom() {
        return getTarget().getAlignCompassBottom();
    }

    @Override
    public Boolean getAlignCompassLeft() {
        return getTarget().getAlignCompassLeft();
    }

    @Override
    public Boolean getAlignCompassRight() {
        return getTarget().getAlignCompassRight();
    }

    /**
     * Passes the drawable Integer through, null included.
     */
    @Override
    public Integer getCompassDrawable() {
        return getTarget().getCompassDrawable();
    }

    @Override
    public Boolean getAlignLocatorTop() {
        return getTarget().getAlignLocatorTop();
    }

    @Override
    public Boolean getAlignLocatorBottom() {
        return getTarget().getAlignLocatorBottom();
    }

    @Override
    public Boolean getAlignLocatorLeft() {
        return getTarget().getAlignLocatorLeft();
    }

    @Override
    public Boolean getAlignLocatorRight() {
        return getTarget().getAlignLocatorRight();
    }

    @Override
    public Integer getLocatorDrawable() {
        return getTarget().getLocatorDrawable();
    }
}
