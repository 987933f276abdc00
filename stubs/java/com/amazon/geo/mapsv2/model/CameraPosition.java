/* Stand-in for the Amazon Maps v2 SDK model: the camera of a map. */
package com.amazon.geo.mapsv2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.geo.mapsv2.model.internal.ICameraPositionPrimitive;

/** Where the camera looks (target) and how close (zoom). */
public final class CameraPosition implements Parcelable, ICameraPositionPrimitive {
    public final LatLng target;
    public final float zoom;

    /**
     * This stub takes only a target and a zoom and accepts a null target. The SDK's CameraPosition
     * also carries tilt and bearing, and its constructor rejects a null target.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(target.latitude);
        out.writeDouble(target.longitude);
        out.writeFloat(zoom);
    }

    /** Reads what writeToParcel wrote. */
    public static final Parcelable.Creator<CameraPosition> CREATOR = new Parcelable.Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(Parcel in) {
            LatLng target = new LatLng(in.readDouble(), in.readDouble());
            return new CameraPosition(target, in.readFloat());
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };
}
