/*
 * Fetches one weather update over HTTP and hands the response body to WeatherResponseParser.
 * request stores the update type, builds the query string and queues the task on UpdateManager;
 * UpdateManager then runs it. run reports the outcome back to UpdateManager as complete, restarted
 * or cancelled. The update type travels with each call, so the parser and manager can tell which
 * city and kind of data the body belongs to.
 */
package com.seldelix.weathernow.gamedata;

import com.seldelix.weathernow.utils.WeatherUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

public class WeatherFetchTask implements Runnable {
    public String updateType = null;
    public int retryCount = 0;
    public String baseUrl;
    public String query;
    private HashMap<String, String> params = null;

    /**
     * Resets retryCount, so a reused task gets a fresh retry budget. Parameters are appended as
     * given, without encoding, after "?debug=1", followed by the lang code, for example
     * "?debug=1&id=7&lang=en".
     */
    public void request(String updateType, String baseUrl, HashMap<String, String> params) {
        this.retryCount = 0;
        this.updateType = updateType;
        this.baseUrl = baseUrl;
        this.params = params;
        this.query = "?debug=1";
        // HashMap key order is not defined, so the order of parameters in the query can vary
        // between runs.
        for (String qp : params.keySet()) {
            query = query + "&";
            query = query + qp;
            query = query + "=";
            query = query + params.get(qp);
        }
        query = query + "&lang=" + WeatherUtils.getLanguageCode();
        UpdateManager.enqueue(this);
    }

    @Override
    public void run() {
        InputStream in = null;
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(baseUrl + query);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Connecting and each wait for the answer's bytes are limited to 10 s.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();
            in = urlConnection.getInputStream();
            // parse the incoming JSON weather file
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder responseStrBuilder = new StringBuilder();

            String inputStr;
            // readLine strips line breaks, so the body is joined into one line before parsing.
            while ((inputStr = streamReader.readLine()) != null)
                responseStrBuilder.append(inputStr);

            WeatherResponseParser.parseResponse(responseStrBuilder.toString(), updateType);
            UpdateManager.completeTask(this, updateType);

            if (null != in) {
                in.close();
            }
        } catch (SocketTimeoutException sto) {
            this.retryCount++;
            // The first five timeouts restart the task; on the sixth, retryCount reaches 6 and the
            // task is cancelled, so there are at most six attempts.
            if (this.retryCount < 6) {
                UpdateManager.startNow(this, updateType);
            } else {
                UpdateManager.cancelTask(this, updateType);
            }
        } catch (IOException x) {
            UpdateManager.cancelTask(this, updateType);
        } finally {
            // Releases the connection and its stream on every path, including failures.
            if (urlConnection != null)
                urlConnection.disconnect();
        }

    }
}
