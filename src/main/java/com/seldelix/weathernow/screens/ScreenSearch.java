/*
 * Search panel that lists candidate cities from AppState.pendingCities and shows them as markers
 * on a Google or Amazon map backend, chosen with ScreenMap's availability flags. It fades in and
 * out instead of sliding. Its static helpers reach the live panel through get, which returns null
 * when the activity, the container or the panel is missing. refreshAdapter rebuilds the results
 * from pendingCities, updates the markers and gives the list a new adapter each time.
 */
package com.seldelix.weathernow.screens;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.lists.a.SearchListAdapter;
import com.seldelix.weathernow.lists.a.SearchResult;
import com.seldelix.weathernow.utils.WeatherUtils;

import java.util.ArrayList;

public class ScreenSearch extends AnimatedScreen {

    /**
     * At most one of these is created in init, with Google taking precedence.
     */
    AmazonSearchMapManager amazonSearchMap = null;
    GoogleSearchMapManager googleSearchMap = null;

    /**
     * Rows for the list, rebuilt by loadResults from pendingCities.
     */
    ArrayList<SearchResult> results = new ArrayList<SearchResult>();

    private ListView listView = null;
    SearchListAdapter adapter;

    /**
     * Focuses the marker at the given coordinates on whichever map backend exists.
     */
    public static void selectLocation(float lat, float lng, String name) {
        ScreenSearch screenSearch = ScreenSearch.get();

        if (screenSearch != null) {
            if (screenSearch.amazonSearchMap != null) screenSearch.amazonSearchMap.focusMarker(lat, lng, name);
            if (screenSearch.googleSearchMap != null) screenSearch.googleSearchMap.focusMarker(lat, lng, name);
        }
    }

    public static ScreenSearch get() {
        RootActivity rootActivity = WeatherApp.getActivity();
        if (rootActivity == null)
            return null;

        RelativeLayout rl = (RelativeLayout) (rootActivity
                .findViewById(R.id.fragment_all_bg));
        if (rl == null)
            return null;
        return (ScreenSearch) rl
                .findViewById(R.id.screen_search);
    }

    public ScreenSearch(Context context) {
        super(context);
    }

    public ScreenSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Acts only when the panel is not shown. Pending cities are cleared first so the new panel's
     * list starts empty, and since screenSearch is null here, fadeInScreen inflates a new panel.
     */
    public static void show() {
        ScreenSearch screenSearch = ScreenSearch.get();

        if (screenSearch == null) {
            if (AppState.pendingCities != null) {
                AppState.pendingCities.clear();
                refreshAdapter();
            }

            fadeInScreen(R.layout.screen_search, R.id.fragment_all_bg, null, screenSearch);
        }
    }

    public static void hide() {
        ScreenSearch screenSearch = ScreenSearch.get();

        if (screenSearch != null) {
            fadeOutScreen(null, screenSearch, true);
        }
    }

    @Override
    public void init() {
        // The map background starts hidden and is made visible later by showMapBackground.
        FrameLayout flMapBg = (FrameLayout) findViewById(R.id.search_map_bg);
        flMapBg.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.searchListView);

        if (ScreenMap.isPlayServicesAvailable()) {
            googleSearchMap = new GoogleSearchMapManager();
            googleSearchMap.initMap();
        } else if (ScreenMap.isMapsApiAvailable()) {
            amazonSearchMap = new AmazonSearchMapManager();
            amazonSearchMap.initMap();
        }

        // Runs after the backend is created, so the marker updates in loadResults reach it.
        refreshAdapter();
    }

    public static void showMapBackground() {
        ScreenSearch screenSearch = ScreenSearch.get();

        if (screenSearch != null) {
            FrameLayout flMapBg = (FrameLayout) screenSearch.findViewById(R.id.search_map_bg);
            flMapBg.setVisibility(View.VISIBLE);
        }
    }

    public static void refreshAdapter() {
        ScreenSearch screenSearch = ScreenSearch.get();

        if (screenSearch != null) {
            screenSearch.loadResults();

            // A new adapter is built on every refresh, using the application context rather than
            // the activity.
            screenSearch.adapter = new SearchListAdapter(WeatherApp.getActivity().getApplicationContext(), screenSearch.results);
            screenSearch.listView.setAdapter(screenSearch.adapter);
        }
    }

    /**
     * Clears the results and, when pendingCities is set, passes it to the map backend before
     * building one SearchResult per city in list order; when the list is null, the results stay
     * empty.
     */
    void loadResults() {
        results.clear();
        if (AppState.pendingCities != null) {
            if (amazonSearchMap != null) amazonSearchMap.updateMarkers(AppState.pendingCities);
            if (googleSearchMap != null) googleSearchMap.updateMarkers(AppState.pendingCities);

            for (WeatherData data : AppState.pendingCities) {
                String city = data.getName();
                String regionName = data.getState();
                String countryName = data.getCountryLoc();
                String dist = data.getDistance();

                // Under a Russian locale, a non-null name from getRussianRegionName replaces the
                // country text, while the region field is kept as it is.
                if (WeatherUtils.isRussianLocale()) {
                    String ruName = WeatherUtils.getRussianRegionName(regionName, city);
                    if (ruName != null) countryName = ruName;
                }

                results.add(new SearchResult(city, regionName, countryName, dist));
            }
        }
    }
}
