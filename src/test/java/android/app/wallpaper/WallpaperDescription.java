/*
 * A Parcelable with no fields: describeContents reports 0, meaning no file descriptors, and
 * writeToParcel writes nothing, so it carries no data.
 */
package android.app.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Empty placeholder of the API 36 class that Robolectric's ShadowWallpaperManager names; without
 * it WallpaperManager cannot be loaded under SDK 35.
 */
public final class WallpaperDescription implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
