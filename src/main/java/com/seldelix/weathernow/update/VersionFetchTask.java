/*
 * On its own thread, fetches the newest version over HTTP from a fixed address and shows the
 * update dialog when that version is above this build's version code. The address goes through
 * AppConstants.onServer before use. Any network, format or parse failure leaves the target version
 * at zero, so the comparison fails and no dialog is shown.
 */
package com.seldelix.weathernow.update;

import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.BuildConfig;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionFetchTask implements Runnable {
    public void run() {
        if(!UpdateChecker.dialogShown){
            UpdateDialog dialog = new UpdateDialog();
            // Version code of this build
            long currentVersion=BuildConfig.VERSION_CODE;
            // Stays 0 on any connect, read, JSON or number failure, so 71 < 0 is false and no
            // dialog appears.
            long targetVersion = 0;
            HttpURLConnection connection = null;
            InputStream stream = null;
            try {
                connection = (HttpURLConnection) (new URL(AppConstants.onServer("http://updates.vendor.example/app/android/version.php"))).openConnection();
                connection.setRequestMethod("GET");
                // Connecting and each wait for the answer's bytes are limited to 2000 ms.
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(2000);
                connection.connect();
                stream = connection.getInputStream();
                BufferedReader reader = null;
                // Reads the body as UTF-8 and joins the lines with no separator between them.
                reader = new BufferedReader(new InputStreamReader(stream,"UTF-8"));
                StringBuilder buf = new StringBuilder();
                String line = null;
                while ((line=reader.readLine())!=null) {
                    buf.append(line);
                }
                String data = buf.toString();
                // The body must start exactly with this key, with no leading spaces, byte order
                // mark or other key first; any other body leaves the target at 0 without parsing.
                if (data.startsWith("{\"Actual version\":")) {
                    try {
                        JSONObject json = new JSONObject(data);
                        // The value is a JSON string parsed as an int, e.g. "72" gives 72, which
                        // is above 71; "", "7.2" or "abc" count as no version.
                        targetVersion = Integer.parseInt(json.getString("Actual version"));
                    } catch (JSONException | NumberFormatException ex) {
                        ex.printStackTrace();
                        // Resets the target in case it was partly set, and keeps the no-version
                        // case.
                        targetVersion = 0;
                    }
                }
            } catch (SocketTimeoutException ex) {
            } catch (IOException ignored) {
            } finally {
                // Runs on success and on failure, closing the stream only if it was opened.
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException ignored) {
                }
            }
            // Logged on every run, including failed fetches, where the target shows as 0.
            ada.log.Logger.log("need update from " + currentVersion + " to " + targetVersion);
            if (currentVersion < targetVersion) {
                UpdateChecker.dialogShown = dialog.showing;
                // Off the home screen or without an activity nothing is shown and the flag stays
                // false, so a later run may still show it.
                if ((!UpdateChecker.dialogShown) && (AppState.currentScreen == Screen.SCREEN_HOME) && (WeatherApp.getActivity() != null)) {
                    // Set before showing, so later runs of either check task return at their first
                    // test.
                    UpdateChecker.dialogShown = true;
                    dialog.show(WeatherApp.getActivity().getFragmentManager(), "xxx");
                }
            }

        }
    }
}
