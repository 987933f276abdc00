/*
 * Finds the device's last known position through Google Play services and starts a city load
 * ordered by closeness to it. startGpsSearch clears earlier results and asks LocationAvailability
 * for permission. On success ShowSearchProgress shows a wait dialog and calls startLocation, which
 * connects the client built by initClient; on failure GpsSearchFallback runs. When the connection
 * comes up, onConnected reads one cached fix and either calls searchNearLocation or shows the
 * retry message with the city list. It then disconnects. All static methods share the single
 * instance, so initClient has to run before startLocation or stopLocation.
 */
package com.seldelix.weathernow.gamedata;

import android.location.Location;
import android.os.Bundle;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootLayout;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.utils.Alerts;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import ada.util.LocationAvailability;
import ada.log.Logger;

public class GpsLocator implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Single shared locator whose apiClient the static start and stop methods use; initClient
     * replaces it.
     */
    private static GpsLocator instance = null;

    private long interval = 10 * 1000;
    private long fastest = 2 * 1000;

    private GoogleApiClient apiClient;

    /**
     * Cancels any running load and clears pending cities first, so rows from an earlier search are
     * not mixed into the new result.
     */
    public void searchNearLocation(Location location) {
        AppState.database.cancelLoad();
        if (AppState.pendingCities != null) {
            AppState.pendingCities.clear();
        }

        // sort key: rough distance from the given position
        final String where =
                "( "
                        + "ABS( "
                        + "latitude"
                        + " - (" + String.valueOf(location.getLatitude()) + ") )"
                        + " + "
                        + "ABS( "
                        + "longitude"
                        + " - (" + String.valueOf(location.getLongitude()) + ") )"
                        + " )";
        // The expression adds the absolute degree differences, so smaller means nearer: for a fix
        // at 48.1, 11.5 a city at 48.0, 11.7 scores 0.1 + 0.2 = 0.3, while one at 48.5, 11.5
        // scores 0.4.
        AppState.database.startLoad(where, true);
    }

    /**
     * Entry point of a location search: it resets the pending load, then lets the permission check
     * choose between the progress path and the fallback path.
     */
    public static void startGpsSearch() {
        Logger.debug("MyLocation:setGPSSearch");
        AppState.database.cancelLoad();
        if (AppState.pendingCities != null) {
            AppState.pendingCities.clear();
        }
        Runnable onSuccess = new ShowSearchProgress();
        Runnable onFail = new GpsSearchFallback();
        Logger.debug("MyLocation:setGPSSearch requestPermissionAndExecuteLocation");

        LocationAvailability.requestPermissionAndExecuteLocation(onSuccess, onFail);
    }

    /**
     * Disconnects the previous client, if any, before building a new one on the current activity
     * with this locator registered for both connection and failure callbacks.
     */
    public static void initClient() {
        if (instance != null) {
            stopLocation();
        }
        Logger.debug("MyLocation:init");
        instance = new GpsLocator();

        instance.apiClient = new GoogleApiClient.Builder(WeatherApp.getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(instance)
                .addOnConnectionFailedListener(instance)
                .build();
    }

    public static void startLocation() {
        if (instance.apiClient != null) {
            Logger.debug("MyLocation:LocationStart");
            // Drops a connection still open from an earlier search so that connect starts fresh
            // and onConnected fires again.
            stopLocation();
            instance.apiClient.connect();
        } else {
            Logger.debug("MyLocation:LocationStart null");
            Alerts.dismissProgressOnMainThread();
            Alerts.showMessageOnMainThread(
                    null,
                    WeatherApp.resources.getString(R.string.key_gps_retry),
                    WeatherApp.getActivity());
            WeatherApp.setScreen(Screen.SCREEN_CITIES);
            RootLayout.fadeOutSplash();
        }
    }

    /**
     * Disconnects only a connected client; an unconnected or missing client is just logged.
     */
    public static void stopLocation() {
        Logger.info("LocationStop");
        if (instance.apiClient != null) {
            Logger.debug("MyLocation:LocationStop");
            if (instance.apiClient.isConnected()) {
                instance.apiClient.disconnect();
            }
        } else {
            Logger.debug("MyLocation:LocationStop null");
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // getLastLocation returns the fused provider's cached fix without waiting for a new one,
        // so it is null when no fix is cached.
        Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (location == null) {
            Logger.debug("MyLocation:onConnected null");
            Alerts.dismissProgressOnMainThread();
            Alerts.showMessageOnMainThread(
                    null,
                    WeatherApp.resources.getString(R.string.key_gps_retry),
                    WeatherApp.getActivity());
            WeatherApp.setScreen(Screen.SCREEN_CITIES);
            RootLayout.fadeOutSplash();
        } else {
            Logger.debug("MyLocation:onConnected");
            searchNearLocation(location);
        }
        // One reading per connect: the client is disconnected whether or not a position was found.
        stopLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.warn("");
    }

    /**
     * Also dismisses the progress dialog that ShowSearchProgress opened, then falls back to the
     * city list and disconnects.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Alerts.dismissProgressOnMainThread();
        Alerts.showMessageOnMainThread(
                null,
                WeatherApp.resources.getString(R.string.key_gps_retry),
                WeatherApp.getActivity());
        WeatherApp.setScreen(Screen.SCREEN_CITIES);
        RootLayout.fadeOutSplash();
        stopLocation();
    }

}
