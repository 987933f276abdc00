/*
 * Serves map tiles by downloading a PNG for each x, y and zoom from a URL template and redrawing
 * it through a Paint whose alpha comes from an opacity percent. getTile builds the URL, decodes
 * the image, repaints it with applyMask and wraps the PNG bytes in a Tile.
 */
package com.seldelix.weathernow.screens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.amazon.geo.mapsv2.model.Tile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WeatherTileProvider implements com.amazon.geo.mapsv2.model.TileProvider
{
    private String urlTemplate;
    /**
     * Shared by every getTile call, so setOpacity changes only tiles drawn afterwards.
     */
    private Paint paint = new Paint();

    public WeatherTileProvider(String urlTemplate)
    {
        this.urlTemplate = urlTemplate;
        // 100 percent gives alpha 255, so tiles stay fully opaque until setOpacity is called
        // again.
        this.setOpacity(100);
    }

    // Percent (0-100) mapped to a paint alpha (0-255)
    public void setOpacity(int percent)
    {
		// 40 percent gives 102 and 100 gives 255.
		int opacity = (int)Math.round(percent * 2.55);
        this.paint.setAlpha(opacity);
    }

    /**
     * Downloads tile x, y at zoom z. Returns null when the download fails with an IOException or
     * the answer is not an image.
     */
    @Override
    public Tile getTile(int x, int y, int z)
    {
        URL url = this.buildUrl(x, y, z);
        Bitmap image;
        Bitmap imageMasked;
        
        Tile tile = null;
        InputStream is;
        ByteArrayOutputStream buffer = null;
        
        try 
        {
            is = url.openConnection().getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, 1024);
            image = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
            // BitmapFactory returns null for data it cannot decode, and then no tile is made.
            if (image == null)
            {
                return null;
            }
            
            imageMasked = this.applyMask(image);

            buffer = new ByteArrayOutputStream();
            // The repainted bitmap is encoded as PNG, which keeps the alpha channel.
            imageMasked.compress(Bitmap.CompressFormat.PNG, 100, buffer);
            byte[] imageData = buffer.toByteArray();
            // The size is fixed at 256 by 256, matching the bitmap applyMask creates.
            tile = new Tile(256, 256, imageData);
            buffer.close();
        }
        catch (IOException e)
        {
            // Download or decode errors are printed and tile stays null.
            e.printStackTrace();
        }
        finally
        {
        	if(buffer != null)
        	{
        		try
        		{
					buffer.close();
				}
        		catch (IOException e)
        		{
				}
        	}
        }

        return tile;
    }

    private URL buildUrl(int x, int y, int z)
    {
        String url = this.urlTemplate;
        url = url.replace("{x}", Integer.toString(x));
        url = url.replace("{y}", Integer.toString(y));
        url = url.replace("{z}", Integer.toString(z));

        try
        {
            return new URL(url);
        }
        catch (MalformedURLException e)
        {
            // AssertionError is an Error, so the IOException catch in getTile does not stop it.
            throw new AssertionError(e);
        }
    }

    // Redraws the tile with the current paint alpha
    private Bitmap applyMask(Bitmap image)
    {
        // The output is always 256 by 256 in ARGB_4444, whatever the downloaded size.
        Bitmap b = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(b);

        canvas.drawBitmap(image, 0, 0, this.paint);
        // The downloaded bitmap is recycled, so it cannot be used after this call.
        image.recycle();
        return b;
    }
}
