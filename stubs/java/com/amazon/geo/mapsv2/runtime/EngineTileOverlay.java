/* Stand-in for the Amazon Maps v2 runtime: a tile overlay of an in-memory engine map. */
package com.amazon.geo.mapsv2.runtime;

import com.amazon.geo.mapsv2.model.CameraPosition;
import com.amazon.geo.mapsv2.model.Tile;
import com.amazon.geo.mapsv2.model.TileProvider;
import com.amazon.geo.mapsv2.model.internal.ITileOverlayDelegate;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Starts visible. While visible it asks its provider, on a background thread, for the tile
 * under the map's camera (web-mercator tile x, y at the camera's whole zoom) and keeps it.
 */
public final class EngineTileOverlay implements ITileOverlayDelegate {
    private static final ExecutorService FETCHER = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "amazon-maps-tiles");
        thread.setDaemon(true);
        return thread;
    });
    /** The latitude at which web-mercator tiles end. */
    private static final double MAX_LATITUDE = 85.05112878;

    private final TileProvider provider;
    private final EngineMap map;
    private boolean visible = true;
    /**
     * This flag is only stored, so tiles are kept the same way either way. It starts false,
     * whereas in the SDK fade-in is on by default and new tiles fade into view.
     */
    private boolean fadeIn;
    private boolean removed;
    /** "z/x/y" of the last tile asked for, null when none is wanted. */
    private String requestedKey;
    private Future<Tile> request;
    private String tileKey;
    private Tile tile;

    EngineTileOverlay(TileProvider provider, EngineMap map) {
        this.provider = provider;
        this.map = map;
    }

    /** Forgets the tile kept so far and, while visible, fetches it again. */
    @Override
    public void clearTileCache() {
        synchronized (this) {
            requestedKey = null;
            tileKey = null;
            tile = null;
        }
        refresh();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        refresh();
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    /** The tile kept (null until a fetch has returned one). */
    public synchronized Tile getTile() {
        return tile;
    }

    /** "z/x/y" of the tile kept, null when none is kept. */
    public synchronized String getTileKey() {
        return tileKey;
    }

    /** Waits up to the given time for the fetch under way, then returns the tile kept. */
    public Tile awaitTile(long timeoutMillis) throws InterruptedException {
        Future<Tile> pending;
        synchronized (this) {
            pending = request;
        }
        if (pending != null) {
            try {
                pending.get(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (ExecutionException | TimeoutException e) {
                // The provider failed or is slow: the tile kept so far stays.
            }
        }
        return getTile();
    }

    /** Asks for the tile under the camera unless hidden, removed or already asked for. */
    synchronized void refresh() {
        if (!visible || removed) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        final int zoom = Math.max(0, (int) Math.floor(camera.zoom));
        int count = 1 << zoom;
        double latitude = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, camera.target.latitude)));
        final int x = clamp((int) Math.floor((camera.target.longitude + 180) / 360 * count), count);
        final int y = clamp((int) Math.floor(
                (1 - Math.log(Math.tan(latitude) + 1 / Math.cos(latitude)) / Math.PI) / 2 * count), count);
        final String key = zoom + "/" + x + "/" + y;
        if (key.equals(requestedKey)) {
            return;
        }
        requestedKey = key;
        request = FETCHER.submit(() -> {
            Tile fetched = provider.getTile(x, y, zoom);
            keep(key, fetched);
            return fetched;
        });
    }

    /** Taken off the map: it fetches no more. */
    void remove() {
        removed = true;
        visible = false;
    }

    /** Keeps a fetched tile unless another one has been asked for since. */
    private synchronized void keep(String key, Tile fetched) {
        if (key.equals(requestedKey)) {
            tileKey = key;
            tile = fetched;
        }
    }

    private static int clamp(int index, int count) {
        return Math.max(0, Math.min(count - 1, index));
    }
}
