/*
 * Serializes AmazonMapOptions to an Android Parcel and rebuilds them from one, acting as the
 * Parcelable.Creator for that type. writeToParcel writes the map type as an int, the camera as a
 * Parcelable, then twenty boxed values through writeValue. readFromParcel reads the same slots
 * back in the same order and applies each value that is not null to a new AmazonMapOptions. A
 * Parcel carries no field names, so both methods must keep exactly the same sequence: inserting,
 * removing or swapping one slot shifts every later read onto the wrong value.
 */
package com.amazon.geo.mapsv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.geo.mapsv2.model.CameraPosition;

/**
 * Defines a {@link Parcelable.Creator} for {@link AmazonMapOptions}.
 */
public class AmazonMapOptionsCreator implements Parcelable.Creator<AmazonMapOptions> {

    /*
     * (non-Javadoc)
     *
     * @see
     * android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public AmazonMapOptions createFromParcel(Parcel parcel) {
        // Delegates to readFromParcel, so the parcel's read position must sit at the first slot
        // that writeToParcel wrote.
        return readFromParcel(parcel);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public AmazonMapOptions[] newArray(int size) {
        // Delegates to createArray, so the returned array holds only null entries.
        return createArray(size);
    }

    /**
     * readValue returns null for a value written as null, and Class.cast passes null through, so
     * an unset flag comes back as null; a non-null value of another type, such as one from a
     * misaligned read, throws ClassCastException here.
     */
    private static Boolean readBoolean(Parcel parcel) {
        return Boolean.class.cast(parcel.readValue(Boolean.class.getClassLoader()));
    }

    /**
     * Works like readBoolean but for the two drawable slots; null means the drawable was not set
     * when written.
     */
    private static Integer readInteger(Parcel parcel) {
        return Integer.class.cast(parcel.readValue(Integer.class.getClassLoader()));
    }

    /**
     * Reads an AmazonMapOptions instance in the order written by
     * {@link #writeToParcel(AmazonMapOptions, Parcel, int)}.
     */
    public AmazonMapOptions readFromParcel(Parcel parcel) {
        // The map type is the only slot written as a bare int, so it has no unset state and is
        // always applied below.
        int mapType = parcel.readInt();
        // readParcelable yields null when a null camera was written, and unlike the boxed slots
        // that null is still handed to setCamera below.
        CameraPosition potentialNullValueCameraPosition = CameraPosition.class.cast(parcel.readParcelable(
                CameraPosition.class.getClassLoader()));
        // Values that were not set are read as null and left unset.

        final Boolean potentialNullValueLiteMode = readBoolean(parcel);

        final Boolean potentialNullValueCompassEnabled = readBoolean(parcel);

        final Boolean potentialNullValueRotateGesturesEnabled = readBoolean(parcel);

        final Boolean potentialNullValueScrollGesturesEnabled = readBoolean(parcel);

        final Boolean potentialNullValueTiltGesturesEnabled = readBoolean(parcel);

        final Boolean potentialNullValueUseLifecycle = readBoolean(parcel);

        final Boolean potentialNullValueZOrderOnTop = readBoolean(parcel);

        final Boolean potentialNullValueZoomControlsEnabled = readBoolean(parcel);

        final Boolean potentialNullValueZoomGesturesEnabled = readBoolean(parcel);

        final Boolean potentialNullValueMapToolbarEnabled = readBoolean(parcel);

        final Boolean potentialNullValueAlignCompassTop = readBoolean(parcel);

        final Boolean potentialNullValueAlignCompassLeft = readBoolean(parcel);

        final Boolean potentialNullValueAlignCompassBottom = readBoolean(parcel);

        final Boolean potentialNullValueAlignCompassRight = readBoolean(parcel);

        // The compass drawable sits between the four compass alignment slots and the four locator
        // alignment slots, matching its position in writeToParcel.
        final Integer compassDrawable = readInteger(parcel);

        final Boolean potentialNullValueAlignLocatorTop = readBoolean(parcel);

        final Boolean potentialNullValueAlignLocatorLeft = readBoolean(parcel);

        final Boolean potentialNullValueAlignLocatorBottom = readBoolean(parcel);

        final Boolean potentialNullValueAlignLocatorRight = readBoolean(parcel);

        final Integer locatorDrawable = readInteger(parcel);

        // Starts from a fresh instance, so any slot read as null keeps whatever value the
        // no-argument constructor gives it.
        AmazonMapOptions options = new AmazonMapOptions();
        options.setMapType(mapType);
        options.setCamera(potentialNullValueCameraPosition);
        // Each boxed flag is applied only when present, because booleanValue on null would throw
        // NullPointerException. For example, a parcel written with lite mode unset reads null here
        // and setLiteMode is skipped.
        if (potentialNullValueLiteMode != null) {
            options.setLiteMode(potentialNullValueLiteMode.booleanValue());
        }
        if (potentialNullValueCompassEnabled != null) {
            options.setCompassEnabled(potentialNullValueCompassEnabled.booleanValue());
        }
        if (potentialNullValueRotateGesturesEnabled != null) {
            options.setRotateGesturesEnabled(potentialNullValueRotateGesturesEnabled.booleanValue());
        }
        if (potentialNullValueScrollGesturesEnabled != null) {
            options.setScrollGesturesEnabled(potentialNullValueScrollGesturesEnabled.booleanValue());
        }
        if (potentialNullValueTiltGesturesEnabled != null) {
            options.setTiltGesturesEnabled(potentialNullValueTiltGesturesEnabled.booleanValue());
        }
        if (potentialNullValueUseLifecycle != null) {
            options.setUseViewLifecycleInFragment(potentialNullValueUseLifecycle.booleanValue());
        }
        if (potentialNullValueZOrderOnTop != null) {
            options.setZOrderOnTop(potentialNullValueZOrderOnTop.booleanValue());
        }
        if (potentialNullValueZoomControlsEnabled != null) {
            options.setZoomControlsEnabled(potentialNullValueZoomControlsEnabled.booleanValue());
        }
        if (potentialNullValueZoomGesturesEnabled != null) {
            options.setZoomGesturesEnabled(potentialNullValueZoomGesturesEnabled.booleanValue());
        }
        if (potentialNullValueMapToolbarEnabled != null) {
            options.setMapToolbarEnabled(potentialNullValueMapToolbarEnabled.booleanValue());
        }
        // The alignment and drawable setters receive the boxed value directly, and the null check
        // keeps null from reaching them. They run in a different order from the reads, which is
        // harmless because every slot has already been read.
        if (potentialNullValueAlignCompassTop != null) {
            options.setAlignCompassTop(potentialNullValueAlignCompassTop);
        }
        if (potentialNullValueAlignCompassBottom != null) {
            options.setAlignCompassBottom(potentialNullValueAlignCompassBottom);
        }
        if (potentialNullValueAlignCompassLeft != null) {
            options.setAlignCompassLeft(potentialNullValueAlignCompassLeft);
        }
        if (potentialNullValueAlignCompassRight != null) {
            options.setAlignCompassRight(potentialNullValueAlignCompassRight);
        }
        if (compassDrawable != null) {
            options.setCompassDrawable(compassDrawable);
        }
        if (potentialNullValueAlignLocatorLeft != null) {
                options.setAlignLocatorLeft(potentialNullValueAlignLocatorLeft);
        }
        if (potentialNullValueAlignLocatorTop != null) {
            options.setAlignLocatorTop(potentialNullValueAlignLocatorTop);
        }
        if (potentialNullValueAlignLocatorBottom != null) {
            options.setAlignLocatorBottom(potentialNullValueAlignLocatorBottom);
        }
        if (potentialNullValueAlignLocatorRight != null) {
            options.setAlignLocatorRight(potentialNullValueAlignLocatorRight);
        }
        if (locatorDrawable != null) {
            options.setLocatorDrawable(locatorDrawable);
        }
        return options;
    }

    /**
     * Returns an array of the given size with every entry null; a negative size throws
     * NegativeArraySizeException.
     */
    public AmazonMapOptions[] createArray(int size) {
        return new AmazonMapOptions[size];
    }

    /**
     * Writes the AmazonMapOptions instance to a parcel for serialization.
     *
     * @param instance an instance of AmazonMapOptions.
     * @param out The Parcel in which the object should be written.
     * @param flags Flags passed on when writing the camera position.
     */
    static void writeToParcel(AmazonMapOptions instance, Parcel out, int flags) {
        // Each write here pairs with one read in readFromParcel at the same position, so a new
        // option needs a write and a read at matching places in both methods.
        out.writeInt(instance.getMapType());
        // writeParcelable records a null camera as a null marker, which readParcelable turns back
        // into null.
        out.writeParcelable(instance.getCamera(), flags);
        // writeValue tags each value with its type and stores null as a null marker, which is how
        // an unset flag survives the round trip.
        out.writeValue(instance.getLiteMode());
        out.writeValue(instance.getCompassEnabled());
        out.writeValue(instance.getRotateGesturesEnabled());
        out.writeValue(instance.getScrollGesturesEnabled());
        out.writeValue(instance.getTiltGesturesEnabled());
        out.writeValue(instance.getUseViewLifecycleInFragment());
        out.writeValue(instance.getZOrderOnTop());
        out.writeValue(instance.getZoomControlsEnabled());
        out.writeValue(instance.getZoomGesturesEnabled());
        out.writeValue(instance.getMapToolbarEnabled());
        out.writeValue(instance.getAlignCompassTop());
        out.writeValue(instance.getAlignCompassLeft());
        out.writeValue(instance.getAlignCompassBottom());
        out.writeValue(instance.getAlignCompassRight());
        out.writeValue(instance.getCompassDrawable());
        out.writeValue(instance.getAlignLocatorTop());
        out.writeValue(instance.getAlignLocatorLeft());
        out.writeValue(instance.getAlignLocatorBottom());
        out.writeValue(instance.getAlignLocatorRight());
        out.writeValue(instance.getLocatorDrawable());
    }

}
