/* Stand-in for Google Play services Maps (com.google.android.gms.maps.model.TileOverlay). */
package com.google.android.gms.maps.model;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A tile layer on the in-memory map. It starts visible. While visible, it asks its provider, on a
 * background thread, for the one tile under the camera (XYZ numbering, zoom rounded down) and
 * keeps it; the camera moving to another tile, showing it again or clearing its cache asks again.
 * Call it on the main thread.
 */
public final class TileOverlay {

	/** One fetch thread for all overlays, so fetches finish in the order they were asked for. */
	private static final ExecutorService FETCHER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "TileOverlay fetch");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** A tile asked for, and what the provider gave (null until it answered, or when it had none). */
	private static final class Fetch {
		final int x, y, zoom;
		volatile Tile tile = null;

		Fetch(int x, int y, int zoom) {
			this.x = x;
			this.y = y;
			this.zoom = zoom;
		}
	}

	private final TileProvider provider;
	private final AtomicInteger generation = new AtomicInteger();
	private CameraPosition camera;
	private boolean visible = true;
	private boolean fadeIn = true;
	private boolean removed = false;
	/** The last tile asked for; its answer counts only while it is still the last. */
	private volatile Fetch current = null;

	/** Made by GoogleMap.addTileOverlay, with the camera of the map at that moment. */
	public TileOverlay(TileOverlayOptions options, CameraPosition camera) {
		this.provider = options.provider;
		this.camera = camera;
		fetchTileUnderCamera();
	}

	/** Called by GoogleMap after every camera move. */
	public void setCamera(CameraPosition position) {
		camera = position;
		fetchTileUnderCamera();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		fetchTileUnderCamera();
	}

	public boolean getFadeIn() {
		return fadeIn;
	}

	public void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	/** Drops the kept tile and, while visible, asks for it again. */
	public void clearTileCache() {
		generation.incrementAndGet();
		current = null;
		fetchTileUnderCamera();
	}

	/** Takes the overlay off the map: it drops its tile and asks for no more. */
	public void remove() {
		removed = true;
		visible = false;
		generation.incrementAndGet();
		current = null;
	}

	/** The kept tile: null before the provider has answered or when it gave none. */
	public Tile getTile() {
		Fetch fetch = current;
		return (fetch == null) ? null : fetch.tile;
	}

	/** X, y and zoom of the tile last asked for, or null when none is asked for. */
	public int[] getTileCoordinates() {
		Fetch fetch = current;
		return (fetch == null) ? null : new int[] { fetch.x, fetch.y, fetch.zoom };
	}

	/**
	 * Waits until every fetch asked for so far has finished (at most timeoutMillis), then returns
	 * getTile(). For tests and other callers off the fetch thread.
	 */
	public Tile awaitTile(long timeoutMillis) throws InterruptedException, TimeoutException {
		try {
			FETCHER.submit(new Runnable() {
				@Override
				public void run() {
				}
			}).get(timeoutMillis, TimeUnit.MILLISECONDS);
		}
		catch (ExecutionException e) {
			throw new IllegalStateException(e);
		}
		return getTile();
	}

	private void fetchTileUnderCamera() {
		if (!visible || removed || (provider == null)) {
			return;
		}
		// The real overlay asks for every tile in view, possibly from several threads at once;
		// this stub asks only for the tile holding the camera target.
		int zoom = Math.max(0, Math.min(21, (int) Math.floor(camera.zoom)));
		int n = 1 << zoom;
		double latRad = Math.toRadians(camera.target.latitude);
		int x = clamp((int) Math.floor((camera.target.longitude + 180) / 360 * n), n);
		int y = clamp((int) Math.floor((1 - Math.log(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI) / 2 * n), n);
		Fetch last = current;
		if ((last != null) && (last.x == x) && (last.y == y) && (last.zoom == zoom)) {
			return;
		}
		final Fetch fetch = new Fetch(x, y, zoom);
		final int asked = generation.incrementAndGet();
		current = fetch;
		FETCHER.execute(new Runnable() {
			@Override
			public void run() {
				if (generation.get() != asked) {
					return;
				}
				try {
					fetch.tile = provider.getTile(fetch.x, fetch.y, fetch.zoom);
				}
				catch (RuntimeException e) {
					// A provider that fails (e.g. on a body that is no image) gives no tile.
					fetch.tile = null;
				}
			}
		});
	}

	private static int clamp(int value, int n) {
		return Math.max(0, Math.min(n - 1, value));
	}
}
