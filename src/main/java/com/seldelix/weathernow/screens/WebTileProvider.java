package com.seldelix.weathernow.screens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/*
 * A tile provider that queries an arbitrary URL
 */
public class WebTileProvider implements TileProvider {

	// Allows the user to set the opacity of the tiles
	private Paint tilePaint = new Paint();

	// Template to get the URL of all the tiles for the layer
	private String urlTemplate;

	// Constructor
	public WebTileProvider(String urlTemplate) {
		// Set parameters
		this.urlTemplate = urlTemplate;
		// Set default opacity to 100%
		setOpacity(100);
	}

	// Allows setting the opacity of the tiles
	public void setOpacity(int percentOpacity) {
		// Maps 0 to 100 percent onto the 0 to 255 alpha range. For example, 50 gives 127.5, which
		// rounds to 128, and 100 gives 255.
		int alpha = (int) Math.round(percentOpacity * 2.55);
		tilePaint.setAlpha(alpha);
	}

	// Queries the constructed URL and returns the tile
	public Tile getTile(int x, int y, int z) {
		ByteArrayOutputStream out = null;
		Tile tile = null;
		// A malformed URL throws AssertionError here, which the IOException catch below does not
		// stop.
		URL url = buildUrl(x, y, z);
		try {// Open input stream and bitmap stream
			InputStream in = url.openConnection().getInputStream();
			BufferedInputStream bufferedInputStream = new BufferedInputStream(in, 1024);
			// Retrieve data from input stream and create bitmap from it
			Bitmap rawTileImage = BitmapFactory.decodeStream(bufferedInputStream);
			bufferedInputStream.close();
			in.close();
			if (rawTileImage == null) {
				return null;
			}
			// Copy the image to the tile
			Bitmap tileImage = drawToTile(rawTileImage);
			// Compress the image into a byte array
			out = new ByteArrayOutputStream(); // Creates a memory stream for the bitmap bytes to go into
			tileImage.compress(Bitmap.CompressFormat.PNG, 100, out);
			byte[] tileImageBytes = out.toByteArray(); // Converts bitmap to byte data
			// Create tile from the image data
			tile = new Tile(256, 256, tileImageBytes);
			if (out != null) {
				out.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (out != null) {
				try {
					out.close();
				}
				catch (IOException e1) {}
			}
		}
		// Returns null when opening, reading or compressing throws an IOException, or when the
		// answer is not an image.
		return tile;
	}

	/**
	 * Every occurrence of {x}, {y} and {z} is replaced. For example, "{z}/{x}/{y}.png" with x=3,
	 * y=5, z=4 becomes "4/3/5.png".
	 */
	private URL buildUrl(int x, int y, int z) {
		String templateURLString = urlTemplate;
		// Substitute the tile coordinates and zoom level into the URL
		String url = templateURLString.replace("{x}", Integer.toString(x))
				.replace("{y}", Integer.toString(y))
				.replace("{z}", Integer.toString(z));
		URL tileUrl = null;
		try {
			tileUrl = new URL(url);
		}
		catch (MalformedURLException e) {
			throw new AssertionError(e);
		}
		return tileUrl;
	}

	// Create a tile with the image at the top left
	private Bitmap drawToTile(Bitmap rawImage) {
		// The image is drawn unscaled at the top left, so a larger image is cropped to 256x256 and
		// a smaller one leaves the rest transparent. tilePaint carries the opacity.
		Bitmap tileBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_4444);
		Canvas tileCanvas = new Canvas(tileBitmap);
		tileCanvas.drawBitmap(rawImage, 0, 0, tilePaint);
		// The raw bitmap is recycled, so the caller must not use it after this call.
		rawImage.recycle();
		return tileBitmap;
	}
}// End class WebTileProvider
