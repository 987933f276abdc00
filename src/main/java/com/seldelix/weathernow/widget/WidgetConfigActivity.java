/*
 * Configuration screen for the widget id passed in the launching intent. onCreate reads that id
 * and sets a cancelled result up front. It then shows the wallpaper behind a city row, an alpha
 * seek bar and a hidden city list, and hands the views to CityListOpener, ApplyClickListener and
 * AlphaSeekListener. The chosen city index, the loaded cities and the alpha live in static fields,
 * so those listeners and buildWeatherBitmap of MyWidget_4_2 read them without a reference to this
 * instance.
 */
package com.seldelix.weathernow.widget;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.prefs.CityStore;

public class WidgetConfigActivity extends Activity {
    
    public WidgetConfigActivity() {
        cityRoot = null;
        mAlpha = null;
        applyButton = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static alpha is reset to match the seek bar's starting 128; otherwise it would keep
        // a value from an earlier use within the process.
        mAlphaVal = 128;
        appContext = this;
        Bundle extras;
        extras = getIntent().getExtras();
        if(extras != null)
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // The id stays invalid when the host sent no appWidgetId.
        if(widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            finish();
        // The result intent carries the widget id, both for the cancelled result here and for the
        // OK result set by ApplyClickListener.
        intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The cancelled result is set up front, so leaving without Apply reports a cancelled
        // configuration.
        setResult(RESULT_CANCELED, intent);
        setContentView(R.layout.widget_config);
        Drawable wpDrawable = WallpaperManager.getInstance(this).getDrawable();
        RelativeLayout widgetRoot = (RelativeLayout)findViewById(R.id.widget_settings_root);
        widgetRoot.setBackground(wpDrawable);
        cityRoot = (RelativeLayout)findViewById(R.id.wdg_city_root);
        TextView cityName = (TextView)findViewById(R.id.wdg_city_name);
        cityName.setText("");
        TextView cityCountry = (TextView)findViewById(R.id.wdg_city_region);
        cityCountry.setText("");
        ImageView background = (ImageView)findViewById(R.id.wdg_fon_image);
        background.setImageBitmap(null);
        mAlpha = (SeekBar)findViewById(R.id.wdg_fon_seek);
        // Set before the listener is attached below, so it does not trigger a preview render.
        mAlpha.setProgress(128);
        ListView lv = (ListView)findViewById(R.id.widget_listview);
        lv.setAdapter(null);
        // The list stays hidden until the city row is tapped.
        lv.setVisibility(View.GONE);
        // With no saved cities, name and region stay blank, and the city row and Apply both return
        // without action.
        cityList = CityStore.loadCities(this);
        selectedIndex = 0;
        if(cityList != null) {
            if(cityList.size() > 0) {
                WeatherData city = cityList.get(selectedIndex);
                cityName.setText(city.getName());
                cityCountry.setText(city.getCountryLoc());
            }
        }
        cityRoot.setOnClickListener(new CityListOpener(this, lv, cityName, cityCountry, background));
        applyButton = (Button)findViewById(R.id.buttonApply);
        applyButton.setOnClickListener(new ApplyClickListener(this));
        mAlpha.setOnSeekBarChangeListener(new AlphaSeekListener(this, background));
        updatePreview(background, selectedIndex);
    }

    static Context appContext = null;
    /**
     * Written by AlphaSeekListener and passed to saveWidget by ApplyClickListener.
     */
    static int mAlphaVal = 128;
    static ForecastList cityList = null;
    RelativeLayout cityRoot;
    SeekBar mAlpha;
    Button applyButton;
    Intent intent;
    /**
     * Index into cityList; also used by MyWidget_4_2 for the preview id -1 and for ids with no
     * stored record.
     */
    static int selectedIndex = 0;
    final String logTag = "myLogs";
    int widgetId = 0;

    public void saveWidget(Context ctx, AppWidgetManager am, int widgetId, WeatherData w, int alpha) {

    }

    public Bitmap renderPreview(){

        return null;
    }

    public void updatePreview(ImageView v, int cityIndex)
    {

    }

}
