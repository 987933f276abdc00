/* Stand-in for the Amazon Maps v2 SDK: the options a map is created with (AmazonMapOptions). */
package com.amazon.geo.mapsv2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.amazon.geo.mapsv2.internal.IMapOptionsPrimitive;
import com.amazon.geo.mapsv2.model.CameraPosition;

/**
 * Options of a map. The map type is always set (1, normal, unless changed); every other option
 * is null until set, which leaves it to the map's default. Parcelled by AmazonMapOptionsCreator.
 */
public final class AmazonMapOptions implements Parcelable {
    public static final AmazonMapOptionsCreator CREATOR = new AmazonMapOptionsCreator();

    private int mapType = 1;
    private CameraPosition camera;
    private Boolean liteMode;
    private Boolean compassEnabled;
    private Boolean rotateGesturesEnabled;
    private Boolean scrollGesturesEnabled;
    private Boolean tiltGesturesEnabled;
    private Boolean useViewLifecycleInFragment;
    private Boolean zOrderOnTop;
    private Boolean zoomControlsEnabled;
    private Boolean zoomGesturesEnabled;
    private Boolean mapToolbarEnabled;
    private Boolean alignCompassTop;
    private Boolean alignCompassLeft;
    private Boolean alignCompassBottom;
    private Boolean alignCompassRight;
    private Boolean alignLocatorTop;
    private Boolean alignLocatorLeft;
    private Boolean alignLocatorBottom;
    private Boolean alignLocatorRight;
    private Integer compassDrawable;
    private Integer locatorDrawable;

    /**
     * Options from a layout's attributes: an attribute named like an option (mapType, liteMode,
     * compassEnabled, ..., compassDrawable, locatorDrawable) sets it; other attributes are ignored.
     */
    public static AmazonMapOptions createFromAttributes(Context context, AttributeSet attrs) {
        AmazonMapOptions options = new AmazonMapOptions();
        if (attrs == null) {
            return options;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            switch (attrs.getAttributeName(i)) {
                case "mapType":
                    options.setMapType(attrs.getAttributeIntValue(i, options.mapType));
                    break;
                case "liteMode":
                    options.setLiteMode(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "compassEnabled":
                    options.setCompassEnabled(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "rotateGesturesEnabled":
                    options.setRotateGesturesEnabled(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "scrollGesturesEnabled":
                    options.setScrollGesturesEnabled(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "tiltGesturesEnabled":
                    options.setTiltGesturesEnabled(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "useViewLifecycleInFragment":
                    options.setUseViewLifecycleInFragment(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "zOrderOnTop":
                    options.setZOrderOnTop(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "zoomControlsEnabled":
                    options.setZoomControlsEnabled(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "zoomGesturesEnabled":
                    options.setZoomGesturesEnabled(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "mapToolbarEnabled":
                    options.setMapToolbarEnabled(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "alignCompassTop":
                    options.setAlignCompassTop(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "alignCompassLeft":
                    options.setAlignCompassLeft(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "alignCompassBottom":
                    options.setAlignCompassBottom(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "alignCompassRight":
                    options.setAlignCompassRight(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "alignLocatorTop":
                    options.setAlignLocatorTop(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "alignLocatorLeft":
                    options.setAlignLocatorLeft(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "alignLocatorBottom":
                    options.setAlignLocatorBottom(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "alignLocatorRight":
                    options.setAlignLocatorRight(attrs.getAttributeBooleanValue(i, false));
                    break;
                case "compassDrawable":
                    options.setCompassDrawable(attrs.getAttributeResourceValue(i, 0));
                    break;
                case "locatorDrawable":
                    options.setLocatorDrawable(attrs.getAttributeResourceValue(i, 0));
                    break;
                default:
                    break;
            }
        }
        return options;
    }

    /** The options as the runtime reads them. */
    IMapOptionsPrimitive toPrimitive() {
        return new MapOptionsWrapper(this);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    public void setCamera(CameraPosition camera) {
        this.camera = camera;
    }

    public Boolean getLiteMode() {
        return liteMode;
    }

    public void setLiteMode(boolean liteMode) {
        this.liteMode = liteMode;
    }

    public Boolean getCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    public Boolean getRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
    }

    public Boolean getScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
        this.scrollGesturesEnabled = scrollGesturesEnabled;
    }

    public Boolean getTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
        this.tiltGesturesEnabled = tiltGesturesEnabled;
    }

    public Boolean getUseViewLifecycleInFragment() {
        return useViewLifecycleInFragment;
    }

    public void setUseViewLifecycleInFragment(boolean useViewLifecycleInFragment) {
        this.useViewLifecycleInFragment = useViewLifecycleInFragment;
    }

    public Boolean getZOrderOnTop() {
        return zOrderOnTop;
    }

    public void setZOrderOnTop(boolean zOrderOnTop) {
        this.zOrderOnTop = zOrderOnTop;
    }

    public Boolean getZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
        this.zoomControlsEnabled = zoomControlsEnabled;
    }

    public Boolean getZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        this.zoomGesturesEnabled = zoomGesturesEnabled;
    }

    public Boolean getMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    public void setMapToolbarEnabled(boolean mapToolbarEnabled) {
        this.mapToolbarEnabled = mapToolbarEnabled;
    }

    public Boolean getAlignCompassTop() {
        return alignCompassTop;
    }

    public void setAlignCompassTop(boolean alignCompassTop) {
        this.alignCompassTop = alignCompassTop;
    }

    public Boolean getAlignCompassLeft() {
        return alignCompassLeft;
    }

    public void setAlignCompassLeft(boolean alignCompassLeft) {
        this.alignCompassLeft = alignCompassLeft;
    }

    public Boolean getAlignCompassBottom() {
        return alignCompassBottom;
    }

    public void setAlignCompassBottom(boolean alignCompassBottom) {
        this.alignCompassBottom = alignCompassBottom;
    }

    public Boolean getAlignCompassRight() {
        return alignCompassRight;
    }

    public void setAlignCompassRight(boolean alignCompassRight) {
        this.alignCompassRight = alignCompassRight;
    }

    public Boolean getAlignLocatorTop() {
        return alignLocatorTop;
    }

    public void setAlignLocatorTop(boolean alignLocatorTop) {
        this.alignLocatorTop = alignLocatorTop;
    }

    public Boolean getAlignLocatorLeft() {
        return alignLocatorLeft;
    }

    public void setAlignLocatorLeft(boolean alignLocatorLeft) {
        this.alignLocatorLeft = alignLocatorLeft;
    }

    public Boolean getAlignLocatorBottom() {
        return alignLocatorBottom;
    }

    public void setAlignLocatorBottom(boolean alignLocatorBottom) {
        this.alignLocatorBottom = alignLocatorBottom;
    }

    public Boolean getAlignLocatorRight() {
        return alignLocatorRight;
    }

    public void setAlignLocatorRight(boolean alignLocatorRight) {
        this.alignLocatorRight = alignLocatorRight;
    }

    public Integer getCompassDrawable() {
        return compassDrawable;
    }

    public void setCompassDrawable(int compassDrawable) {
        this.compassDrawable = compassDrawable;
    }

    public Integer getLocatorDrawable() {
        return locatorDrawable;
    }

    public void setLocatorDrawable(int locatorDrawable) {
        this.locatorDrawable = locatorDrawable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        AmazonMapOptionsCreator.writeToParcel(this, out, flags);
    }
}
