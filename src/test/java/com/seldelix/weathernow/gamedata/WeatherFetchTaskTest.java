/*
 * Sends three WeatherFetchTask requests through a URL handler for a made-up "net" protocol, where
 * the host name decides whether a connection times out, is refused or goes on to the AppHost
 * server. The handler counts attempts per host, which shows which failures are retried and how
 * often. URL accepts a stream handler factory only once per JVM and throws an Error on a second
 * call. The handler must also be in place before any "net" URL is built. A second round holds the
 * server's answer past the read timeout, checking that the request is sent again and the late
 * answer stored.
 */
package com.seldelix.weathernow.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seldelix.weathernow.AppHost;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.screens.items.BarText;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a weather request meets a network that times out or refuses. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFetchTaskTest {
    /**
     * Attempts per host name, counted by the handler; a concurrent map with atomic counters, so
     * counts from whatever thread opens a connection are not lost.
     */
    private final Map<String, AtomicInteger> attempts = new ConcurrentHashMap<>();

    @Test
    public void connectTimeoutsAreRetriedOtherErrorsEndTheRequest() throws Exception {
        AppHost.launch();
        String server = AppHost.server().base();
        // A connect timeout takes 10 s on a real network; here the host name says how each
        // attempt goes: "timeout" always times out, "refused" is refused, "slow" times out twice
        // and then reaches the stand-in server, "stall" always reaches it.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("net") ? null : new URLStreamHandler() {
            // Every "net" URL opens its connection here; for any other protocol the factory
            // returns null, which leaves Java's own handler in use.
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String host = url.getHost();
                // Counted before the outcome is chosen, so n is this host's attempt number from 1:
                // for "slow", attempts 1 and 2 fail and attempt 3 goes through.
                int n = attempts.computeIfAbsent(host, h -> new AtomicInteger()).incrementAndGet();
                if (host.equals("slow") && n > 2 || host.equals("stall")) {
                    return new URL(server + url.getFile()).openConnection();
                }
                // A connection that fails in connect(); disconnect and usingProxy are abstract in
                // HttpURLConnection, so they have to be given.
                return new HttpURLConnection(url) {
                    @Override
                    public void connect() throws IOException {
                        // ConnectException ends the request after one attempt, while
                        // SocketTimeoutException is retried, as the counts below show.
                        throw host.equals("refused") ? new ConnectException("refused") : new SocketTimeoutException("connect timed out");
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
        WeatherData london = new WeatherData();
        london.put("city_id", "GB0001");
        // London is saved under GB0001, so answers for that id have a city to land on; GB0002 has
        // no saved city.
        AppState.savedCities.add(london);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "GB0001");
        new WeatherFetchTask().request("Update Detailed:GB0001", "net://slow/weather/detailed", params);
        new WeatherFetchTask().request("Update Expanded 15:GB0001", "net://timeout/weather/expanded15", params);
        new WeatherFetchTask().request("Update Detailed:GB0002", "net://refused/weather/detailed", params);
        // Waits until no task runs or waits and the bar no longer shows an update.
        assertTrue(AppHost.runUntil(() -> UpdateManager.runningTasks.isEmpty() && UpdateManager.pendingTasks.isEmpty()
                && !BarText.updatingText));
        // Extra steps after going idle, so a late retry would still show up in the counts.
        AppHost.run(5);
        assertEquals(3, attempts.get("slow").get());
        // Connect timeouts stop after six attempts; the 15-day request then gives up, so only the
        // detailed update reaches London.
        assertEquals(6, attempts.get("timeout").get());
        assertEquals(1, attempts.get("refused").get());
        assertNotNull(london.getLastUpdateCurrent());
        assertNull(london.getLastUpdateForecast15());

        // A server that takes the request but holds back its answer times out reading (after
        // 10 s) and is asked again; the answer, once it comes, is stored.
        AppHost.server().hold();
        new WeatherFetchTask().request("Update Expanded 15:GB0001", "net://stall/weather/expanded15", params);
        assertTrue(AppHost.runUntil(() -> attempts.containsKey("stall")));
        // Real time, not looper time: 10.5 s is past the 10 s read timeout of the first, held
        // attempt.
        Thread.sleep(10500);
        // A second attempt shows that the read timeout was retried before the server is let go.
        assertTrue(AppHost.runUntil(() -> attempts.get("stall").get() > 1));
        AppHost.server().release();
        assertTrue(AppHost.runUntil(() -> london.getLastUpdateForecast15() != null));
    }
}
