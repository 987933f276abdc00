/*
 * Weather map panel that holds one map backend, a legend and five layer buttons inside the shared
 * fragment_all_bg container. checkMapAvailability sets two static flags that init reads. init
 * prefers the Google map when Play Services is reported available and otherwise falls back to the
 * Amazon map. The static helpers find the live panel through get and do nothing when it is absent.
 * Choosing a layer saves it through UnitFormatter and redraws the legend, whose image also follows
 * the user's temperature, pressure or wind unit; the earth/map toggle stores its choice in
 * SettingsStore.
 */
package com.seldelix.weathernow.screens;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.SlideDirection;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.utils.WeatherUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class ScreenMap extends AnimatedScreen {

    /**
     * Both flags are set by checkMapAvailability and stay false until it runs.
     */
    static boolean playServicesAvailable = false;
    static boolean mapsApiAvailable = false;

    public static boolean isPlayServicesAvailable() {
        return playServicesAvailable;
    }

    public static boolean isMapsApiAvailable() {
        return mapsApiAvailable;
    }

    /**
     * Resets both flags and checks each service again; both can end up true, in which case init
     * here and in ScreenSearch picks Google.
     */
    public static void checkMapAvailability() {
        playServicesAvailable = false;
        mapsApiAvailable = false;

        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(WeatherApp.getActivity()) == ConnectionResult.SUCCESS) {
            playServicesAvailable = true;
        }
        // A result of 0 from the Amazon check counts as available.
        if (com.amazon.geo.mapsv2.MapsAvailability.checkAvailability(WeatherApp.getActivity()) == 0) {
            mapsApiAvailable = true;
        }
    }

    /**
     * Starts the animator prepared when show slid the panel in; nothing happens if the panel or
     * its animator is missing.
     */
    public static void startAnimation() {
        ScreenMap screen = ScreenMap.get();

        if (screen != null && screen.animator != null) {
            screen.animator.start();
        }
    }

    public ScreenMap(Context context) {
        super(context);
    }

    public ScreenMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenMap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the panel only while it sits under fragment_all_bg; returns null when there is no
     * activity or no screen_map view.
     */
    public static ScreenMap get() {
        RootActivity rootActivity = WeatherApp.getActivity();

        if (rootActivity == null)
            return null;
        return (ScreenMap) ((RelativeLayout) rootActivity
                .findViewById(R.id.fragment_all_bg))
                .findViewById(R.id.screen_map);
    }

    TextView headerText1 = null;
    TextView headerText2 = null;
    ImageView legendImage = null;

    RelativeLayout cloudsButton = null;
    RelativeLayout precipitationButton = null;
    RelativeLayout pressureButton = null;
    RelativeLayout windButton = null;
    RelativeLayout temperatureButton = null;

    /**
     * View id of the selected layer button, one of the msb ids; it is also the value that
     * setLayerButtonActive saves.
     */
    int layerButtonId = 0;
    ImageButton layerButton = null;

    /**
     * True when the stored map-earth setting is 0.
     */
    boolean earthLayer = true;

    AmazonCityMap amazonLayer = null;
    GoogleCityMap googleLayer = null;

    /**
     * Touch listener for the toggle button, one per instance; the click listener for the layer
     * buttons is static and shared by every instance.
     */
    View.OnTouchListener touchListener = new MapTouchListener(this);
    static View.OnClickListener layerClickListener = new LayerButtonClickListener();

    @Override
    public void init() {
        FrameLayout mapLayout = (FrameLayout) findViewById(R.id.mapLayout);
        RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
        // The bottom margin is the bar height plus 64 dp in pixels; for example, a 150 px bar on a
        // 2x density screen gives 150 + 128 = 278 px.
        int panMargin = (int) getResources().getDimension(R.dimen.dim_barcities_h) + (int)WeatherUtils.dpToPx(WeatherApp.getActivity(), 64.0f);
        lay.setMargins(0, 0, 0, panMargin);
        mapLayout.setLayoutParams(lay);

        RelativeLayout itemsLayout = (RelativeLayout) findViewById(R.id.itemsLayout);
        legendImage    = (ImageView)      itemsLayout.findViewById(R.id.imageViewLegend);
        FrameLayout headerLayout    = (FrameLayout)    itemsLayout.findViewById(R.id.headerLayout);
        headerText1 = (TextView) headerLayout.findViewById(R.id.textViewHeader1);
        headerText2 = (TextView) headerLayout.findViewById(R.id.textViewHeader2);

        LinearLayout mapButtonMainLayout = (LinearLayout)      itemsLayout.findViewById(R.id.mapSettingsLayout);
        LinearLayout mapSettingsButtonLayout    = (LinearLayout) mapButtonMainLayout.findViewById(R.id.mapSettingsButtonLayout);

        cloudsButton = (RelativeLayout) mapSettingsButtonLayout.findViewById(R.id.msbClouds);
        precipitationButton = (RelativeLayout) mapSettingsButtonLayout.findViewById(R.id.msbPrecipitation);
        pressureButton = (RelativeLayout) mapSettingsButtonLayout.findViewById(R.id.msbPressure);
        windButton = (RelativeLayout) mapSettingsButtonLayout.findViewById(R.id.msbWind);
        temperatureButton = (RelativeLayout) mapSettingsButtonLayout.findViewById(R.id.msbTemperature);

        // The font is loaded from assets once and applied to all five button labels.
        Typeface font = Typeface.createFromAsset(WeatherApp.assets, "fonts/roman.otf");
        ((TextView) cloudsButton.findViewById(R.id.msbCloudsTV)).setTypeface(font);
        ((TextView) precipitationButton.findViewById(R.id.msbPrecipitationTV)).setTypeface(font);
        ((TextView) pressureButton.findViewById(R.id.msbPressureTV)).setTypeface(font);
        ((TextView) windButton.findViewById(R.id.msbWindTV)).setTypeface(font);
        ((TextView) temperatureButton.findViewById(R.id.msbTemperatureTV)).setTypeface(font);

        cloudsButton.setOnClickListener(layerClickListener);
        precipitationButton.setOnClickListener(layerClickListener);
        pressureButton.setOnClickListener(layerClickListener);
        windButton.setOnClickListener(layerClickListener);
        temperatureButton.setOnClickListener(layerClickListener);

        layerButton = (ImageButton) findViewById(R.id.mapLayerButton);
        layerButton.setOnTouchListener(touchListener);

        // A setting of 0 means the earth layer; any other value means the plain map.
        int earthSetting = SettingsStore.getMapEarth(WeatherApp.getActivity());

        if (earthSetting == 0) earthLayer = true;
        else earthLayer = false;

        // A stored layer of 0 means none was saved, so clouds becomes the default.
        int level = UnitFormatter.getMapLayer();
        if (level == 0) level = R.id.msbClouds;
        layerButtonId = level;

        // Goes through get, so the layer is saved and the legend redrawn only once this panel can
        // be found under fragment_all_bg.
        setLayerButtonActive(layerButtonId);

        // The Amazon map is created only when Play Services is unavailable and the Amazon maps API
        // is available; with neither, both backends stay null and the static helpers skip them.
        if (isPlayServicesAvailable()) {
            googleLayer = new GoogleCityMap();
            googleLayer.initMap();
        } else if (isMapsApiAvailable()) {
            amazonLayer = new AmazonCityMap();
            amazonLayer.initMap();
        }
    }

    /**
     * Pushes the current forecast as a marker to whichever backend exists.
     */
    public static void refreshMapData() {
        ScreenMap screenMap = ScreenMap.get();
        if (screenMap != null) {
            if (screenMap.googleLayer != null) screenMap.googleLayer.showWeatherMarker(ForecastList.getCurrent());
            if (screenMap.amazonLayer != null) screenMap.amazonLayer.showWeatherMarker(ForecastList.getCurrent());
        }
    }

    public static void toggleEarthLayer() {
        ScreenMap screenMap = get();
        if (screenMap != null) {
            // Map type 2 goes with the map button icon and stored setting 1; type 1 goes with the
            // earth icon and setting 0.
            if (!screenMap.earthLayer) {
                if (screenMap.googleLayer != null)
                    screenMap.googleLayer.setMapType(2);

                if (screenMap.amazonLayer != null)
                    screenMap.amazonLayer.setMapType(2);

                screenMap.layerButton.setImageResource(R.drawable.map_button_map);
                SettingsStore.setMapEarth(WeatherApp.getActivity(), 1);
            } else {
                if (screenMap.googleLayer != null)
                    screenMap.googleLayer.setMapType(1);

                if (screenMap.amazonLayer != null)
                    screenMap.amazonLayer.setMapType(1);

                screenMap.layerButton.setImageResource(R.drawable.map_button_earth);
                SettingsStore.setMapEarth(WeatherApp.getActivity(), 0);
            }
        }
    }

    /**
     * Clears the background of every button, then highlights the selected one and picks a legend
     * image for its layer, choosing by unit index for temperature, pressure and wind.
     */
    public static void updateLegend() {
        ScreenMap screenMap = ScreenMap.get();
        if (screenMap == null) return;

        // #88ffffff is semi-transparent white for the selected button; #00000000 is fully
        // transparent.
        int highlightColor = Color.parseColor("#88ffffff");
        int transparentColor = Color.parseColor("#00000000");

        screenMap.cloudsButton.setBackgroundColor(transparentColor);
        screenMap.precipitationButton.setBackgroundColor(transparentColor);
        screenMap.pressureButton.setBackgroundColor(transparentColor);
        screenMap.windButton.setBackgroundColor(transparentColor);
        screenMap.temperatureButton.setBackgroundColor(transparentColor);

        switch (screenMap.layerButtonId) {
            case R.id.msbClouds:
                screenMap.legendImage.setImageResource(R.drawable.legend_clouds);
                screenMap.cloudsButton.setBackgroundColor(highlightColor);
                break;
            case R.id.msbTemperature:
                // Only temperature indexes 0 and 1 have images; any other value keeps the previous
                // legend image, while the button is still highlighted.
                switch (SettingsStore.getTemp(WeatherApp.getActivity())) {
                    case 0:
                        screenMap.legendImage.setImageResource(R.drawable.legend_temp_c);
                        break;
                    case 1:
                        screenMap.legendImage.setImageResource(R.drawable.legend_temp_f);
                        break;
                }
                screenMap.temperatureButton.setBackgroundColor(highlightColor);
                break;
            case R.id.msbPressure:
                // Pressure indexes 0 to 3 map to the mb, inches, mm and kPa legends; any other
                // value changes no image.
                switch (UnitFormatter.getPressureIndex()) {
                    case 0:
                        screenMap.legendImage.setImageResource(R.drawable.legend_pressure_mb);
                        break;
                    case 1:
                        screenMap.legendImage.setImageResource(R.drawable.legend_pressure_inches);
                        break;
                    case 2:
                        screenMap.legendImage.setImageResource(R.drawable.legend_pressure_mm);
                        break;
                    case 3:
                        screenMap.legendImage.setImageResource(R.drawable.legend_pressure_kpa);
                        break;
                }
                screenMap.pressureButton.setBackgroundColor(highlightColor);
                break;
            case R.id.msbWind:
                // Wind indexes 0 to 3 map to the mph, km/h, m/s and knots legends.
                switch (UnitFormatter.getWindUnitIndex()) {
                    case 0:
                        screenMap.legendImage.setImageResource(R.drawable.legend_wind_mph);
                        break;
                    case 1:
                        screenMap.legendImage.setImageResource(R.drawable.legend_wind_kmh);
                        break;
                    case 2:
                        screenMap.legendImage.setImageResource(R.drawable.legend_wind_ms);
                        break;
                    case 3:
                        screenMap.legendImage.setImageResource(R.drawable.legend_wind_knots);
                        break;
                }
                screenMap.windButton.setBackgroundColor(highlightColor);
                break;
            case R.id.msbPrecipitation:
                screenMap.legendImage.setImageResource(R.drawable.legend_precip);
                screenMap.precipitationButton.setBackgroundColor(highlightColor);
                break;
        }
    }

    /**
     * Stores the id on the panel, saves it and redraws; when the panel is not present, nothing is
     * saved either.
     */
    public static void setLayerButtonActive(int mapLayerId) {
        ScreenMap screenMap = get();
        if (screenMap == null) return;
        screenMap.layerButtonId = mapLayerId;

        UnitFormatter.saveMapLayer(mapLayerId);
        updateLegend();
    }

    /**
     * Creates and slides in the panel only when none exists and leaves an existing panel as it is.
     * The animator is not started here; startAnimation does that.
     */
    public static void show(SlideDirection direction) {
        ScreenMap screenMap = ScreenMap.get();

        if (screenMap == null) {
            showScreen(direction, R.layout.screen_map, R.id.fragment_all_bg, null);
        }
    }

    /**
     * Removes each backend's map fragment, then prepares a slide of the panel that is already
     * attached; as with show, the animator is not started.
     */
    public static void reload(SlideDirection direction) {
        ScreenMap screenMap = ScreenMap.get();

        if (screenMap != null) {
            if (screenMap.googleLayer != null) screenMap.googleLayer.removeMapFragment();
            if (screenMap.amazonLayer != null) screenMap.amazonLayer.removeMapFragment();

            slideInExistingScreen(direction, R.layout.screen_map, null, screenMap);
        }
    }
}
