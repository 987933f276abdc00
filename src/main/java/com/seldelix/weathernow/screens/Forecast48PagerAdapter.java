/*
 * Shows one detail page per hour in a pager over the 48-hour forecast. Each page inflates
 * view_forecast_info_48 and sets text styles through ViewScaler. It then fills the time, icon,
 * description, temperature, comfort, wind, humidity, precipitation, dew point and visibility from
 * the getForecast48() entry at its position. All pages share the bitmap and typeface of the owning
 * ScreenForecastImage48Detail. The shown time comes from the first entry plus the local offset
 * that Forecast48Chart.populateForecast wrote onto the same WeatherData. destroyItem removes each
 * page using the view that was returned as its key.
 */
package com.seldelix.weathernow.screens;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelix.weathernow.FontWeight;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.utils.DateFormatter;
import com.seldelix.weathernow.utils.ViewScaler;
import com.seldelix.weathernow.utils.WeatherUtils;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager over the 48-hour forecast. Each page shows one hourly entry of the current location and is
 * inflated fresh every time.
 */
class Forecast48PagerAdapter extends PagerAdapter {

    /**
     * Owning detail screen; only its bitmap and typeface are read, once per page.
     */
    final ScreenForecastImage48Detail screen;

    /**
     * Only keeps the screen reference; no views are built until the pager asks for a page.
     */
    Forecast48PagerAdapter(final ScreenForecastImage48Detail scr) {
        screen = scr;
    }

    @Override
    public int getCount() {
        // Fixed at 48 pages. instantiateItem indexes getForecast48() by position, so that list
        // must hold at least 48 entries or get() throws IndexOutOfBoundsException.
        return 48;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check matches a
        // page to its object.
        return view == object;
    }

    /**
     * Styling comes first from fixed sizes, and the forecast entry is read afterwards, so a bad
     * entry fails only after the layout has been inflated and styled.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is obtained from the activity held by WeatherApp rather than from the
        // container's context.
        LayoutInflater inflater = (LayoutInflater) WeatherApp.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. It is attached by container.addView at the end and removed
        // again in destroyItem.
        View view = inflater.inflate(R.layout.view_forecast_info_48, null);

        // Tapping anywhere on a page closes the detail screen.
        view.setOnClickListener(new ForecastItemClickListener(this));

        // imageView6 is the same id the 15-day pages use for their bitmap.
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView6);
        // The bitmap and typeface belong to the owning screen and are shared by all pages.
        imageView.setImageBitmap(screen.bitmap);

        TextView closeButton = (TextView) view.findViewById(R.id.buttonClose);
        closeButton.setTypeface(screen.typeface);

        TextView infoDate = (TextView) view.findViewById(R.id.info_Date);
        // Sizes passed to ViewScaler: 248 for the main temperature, 92 for most values, 60 for
        // labels and secondary text.
        ViewScaler.setTextStyle(infoDate, FontWeight.F_LIGHT, 60f);
        // At 248, info_Temp is the largest text on the page; it is paired with info_TempG at 80 in
        // F_THIN.
        TextView infoTemp = (TextView) view.findViewById(R.id.info_Temp);
        ViewScaler.setTextStyle(infoTemp, FontWeight.F_LIGHT, 248f);
        TextView infoTempG = (TextView) view.findViewById(R.id.info_TempG);
        ViewScaler.setTextStyle(infoTempG, FontWeight.F_THIN, 80f);
        TextView infoDiscription = (TextView) view.findViewById(R.id.info_Discription);
        ViewScaler.setTextStyle(infoDiscription, FontWeight.F_LIGHT, 60f);

        // All six labels use F_LIGHT at 60; the humidity label id has no _H suffix, unlike the
        // others.
        TextView info_Data_Cimfort_H = (TextView) view.findViewById(R.id.info_Data_Cimfort_H);
        ViewScaler.setTextStyle(info_Data_Cimfort_H, FontWeight.F_LIGHT, 60f);
        TextView info_Data_Wind_H = (TextView) view.findViewById(R.id.info_Data_Wind_H);
        ViewScaler.setTextStyle(info_Data_Wind_H, FontWeight.F_LIGHT, 60f);
        TextView info_Data_Precip_H = (TextView) view.findViewById(R.id.info_Data_Precip_H);
        ViewScaler.setTextStyle(info_Data_Precip_H, FontWeight.F_LIGHT, 60f);
        TextView info_Data_Hum = (TextView) view.findViewById(R.id.info_Data_Hum);
        ViewScaler.setTextStyle(info_Data_Hum, FontWeight.F_LIGHT, 60f);
        TextView info_Data_Visibility_H = (TextView) view.findViewById(R.id.info_Data_Visibility_H);
        ViewScaler.setTextStyle(info_Data_Visibility_H, FontWeight.F_LIGHT, 60f);
        TextView info_Data_DP_H = (TextView) view.findViewById(R.id.info_Data_DP_H);
        ViewScaler.setTextStyle(info_Data_DP_H, FontWeight.F_LIGHT, 60f);

        // The Comfort and DP v2 views also use 92, while the other v2 views use 60.
        TextView info_Data_Comfort_v1 = (TextView) view.findViewById(R.id.info_Data_Comfort_v1);
        ViewScaler.setTextStyle(info_Data_Comfort_v1, FontWeight.F_LIGHT, 92f);
        TextView info_Data_Comfort_v2 = (TextView) view.findViewById(R.id.info_Data_Comfort_v2);
        ViewScaler.setTextStyle(info_Data_Comfort_v2, FontWeight.F_LIGHT, 92f);

        TextView info_Data_Wind_v1 = (TextView) view.findViewById(R.id.info_Data_Wind_v1);
        ViewScaler.setTextStyle(info_Data_Wind_v1, FontWeight.F_LIGHT, 92f);
        TextView info_Data_Wind_v2 = (TextView) view.findViewById(R.id.info_Data_Wind_v2);
        ViewScaler.setTextStyle(info_Data_Wind_v2, FontWeight.F_LIGHT, 60f);
        
        TextView info_Data_Precip_v1 = (TextView) view.findViewById(R.id.info_Data_Precip_v1);
        ViewScaler.setTextStyle(info_Data_Precip_v1, FontWeight.F_LIGHT, 92f);
        TextView info_Data_Precip_v2 = (TextView) view.findViewById(R.id.info_Data_Precip_v2);
        ViewScaler.setTextStyle(info_Data_Precip_v2, FontWeight.F_LIGHT, 60f);

        TextView info_Data_Hum_v1 = (TextView) view.findViewById(R.id.info_Data_Hum_v1);
        ViewScaler.setTextStyle(info_Data_Hum_v1, FontWeight.F_LIGHT, 92f);
        TextView info_Data_Hum_v2 = (TextView) view.findViewById(R.id.info_Data_Hum_v2);
        ViewScaler.setTextStyle(info_Data_Hum_v2, FontWeight.F_LIGHT, 60f);

        TextView info_Data_Visibility_v1 = (TextView) view.findViewById(R.id.info_Data_Visibility_v1);
        ViewScaler.setTextStyle(info_Data_Visibility_v1, FontWeight.F_LIGHT, 92f);
        TextView info_Data_Visibility_v2 = (TextView) view.findViewById(R.id.info_Data_Visibility_v2);
        ViewScaler.setTextStyle(info_Data_Visibility_v2, FontWeight.F_LIGHT, 60f);

        TextView info_Data_DP_v1 = (TextView) view.findViewById(R.id.info_Data_DP_v1);
        ViewScaler.setTextStyle(info_Data_DP_v1, FontWeight.F_LIGHT, 92f);
        TextView info_Data_DP_v2 = (TextView) view.findViewById(R.id.info_Data_DP_v2);
        ViewScaler.setTextStyle(info_Data_DP_v2, FontWeight.F_LIGHT, 92f);

        // A null current forecast makes the next line throw NullPointerException, since nothing is
        // checked before getForecast48().
        WeatherData weatherData = ForecastList.getCurrent();
        // Page position maps straight to the entry index: page 0 is entry 0, page 47 is entry 47.
        ArrayList<HashMap<String, String>> result = weatherData.getForecast48();
        HashMap<String, String> currentDataMapFrom48;
        currentDataMapFrom48 = result.get(position);

        // The page time is built from the first entry's timestamp, the local offset and the page
        // index. The page's own entry timestamp is never read.
        String time = result.get(0).get("iso8601");
        String dateStr = DateFormatter.formatForecastTime(time, weatherData.getLocalTimeOffset(), position);

        RelativeLayout resultLayout = (RelativeLayout) view;
        // The lookups below go through resultLayout, which is the same object as view cast to
        // RelativeLayout.
        TextView resultTime = (TextView) resultLayout.findViewById(R.id.info_Date);
        resultTime.setText(dateStr);

        ImageView resultImg = (ImageView) resultLayout.findViewById(R.id.info_Image);
        String icon_name = currentDataMapFrom48.get("icon_name");
        // The icon is set with false, as on the 15-day pages, while the chart passes true when
        // looking up its ids.
        WeatherUtils.setWeatherIcon(resultImg, icon_name, false);

        TextView resultDescription = (TextView) resultLayout.findViewById(R.id.info_Discription);
        String description = currentDataMapFrom48.get("description");
        // unescapeHtml4 turns HTML entities back into characters, e.g. "&deg;" becomes "°".
        resultDescription.setText(StringEscapeUtils.unescapeHtml4(description));

        TextView resultTemp = (TextView) resultLayout.findViewById(R.id.info_Temp);
        // tempG receives only the colour below, never text from this method.
        TextView tempG = (TextView) resultLayout.findViewById(R.id.info_TempG);
        String temperature = currentDataMapFrom48.get("temperature");
        // Rounds to whole degrees: "21.6" gives "22" and "-0.5" gives "0". A missing key throws
        // NullPointerException, and non-numeric text throws NumberFormatException.
        temperature = "" + Math.round(Float.parseFloat(temperature));
        // The rounded string is passed in, so setTemperatureText never sees the decimal part.
        WeatherUtils.setTemperatureText(resultTemp, temperature, false);
        // Must run after setTemperatureText so tempG picks up the colours that call left on
        // resultTemp.
        tempG.setTextColor(resultTemp.getTextColors());

        TextView resultFeelsLikeTemp = (TextView) resultLayout.findViewById(R.id.info_Data_Comfort_v1);
        TextView resultFeelsLikeTemp_v2 = (TextView) resultLayout.findViewById(R.id.info_Data_Comfort_v2);
        String feelsLikeTemp = currentDataMapFrom48.get("comfort");
        // Comfort is passed unrounded, unlike the main temperature.
        WeatherUtils.setTemperatureText(resultFeelsLikeTemp, feelsLikeTemp, false);
        // The v1 colour is taken from the v2 view, replacing whatever setTemperatureText applied.
        resultFeelsLikeTemp.setTextColor(resultFeelsLikeTemp_v2.getTextColors());


        TextView resultWindLabel = (TextView) resultLayout.findViewById(R.id.info_Data_Wind_H);
        // Wind uses three views: the label, the formatted speed and the wind_short text.
        TextView resultWindSpeed = (TextView) resultLayout.findViewById(R.id.info_Data_Wind_v1);
        TextView resultWindSpeed_v2 = (TextView) resultLayout.findViewById(R.id.info_Data_Wind_v2);
        // The unit label is read when each page is built, so newly created pages reflect the
        // current unit setting.
        resultWindLabel.setText(WeatherApp.resources.getString(R.string.key_Wind)+" "+UnitFormatter.getWindUnitLabel());
        String windSpeed = currentDataMapFrom48.get("wind_speed");
        // The raw wind_speed string goes to formatWindSpeed, and the label above comes from the
        // same UnitFormatter.
        String wind = UnitFormatter.formatWindSpeed(windSpeed);
        resultWindSpeed.setText(wind);
        String windShort = currentDataMapFrom48.get("wind_short");
        // wind_short is unescaped before display, like the description.
        resultWindSpeed_v2.setText(StringEscapeUtils.unescapeHtml4(windShort));

        TextView resultHum = (TextView) resultLayout.findViewById(R.id.info_Data_Hum_v1);
        String humidity = currentDataMapFrom48.get("humidity");
        // Humidity and precipitation are shown as the raw strings, with no unit formatting.
        resultHum.setText(humidity);

        TextView resultPrecipitation = (TextView) resultLayout.findViewById(R.id.info_Data_Precip_v1);
        String precip_prob = currentDataMapFrom48.get("precip_prob");
        // Unlike the chart, which parses precip_prob as a number, this shows the string unchanged.
        resultPrecipitation.setText(precip_prob);

        TextView resultDP = (TextView) resultLayout.findViewById(R.id.info_Data_DP_v1);
        TextView resultDP_v2 = (TextView) resultLayout.findViewById(R.id.info_Data_DP_v2);
        String dew_point = currentDataMapFrom48.get("dew_point");
        // Dew point goes to setTemperatureText unrounded, like comfort.
        WeatherUtils.setTemperatureText(resultDP, dew_point, false);
        // As with comfort, the v1 colour is then replaced by the v2 view's colour.
        resultDP.setTextColor(resultDP_v2.getTextColors());

        TextView resultVisibility = (TextView) resultLayout.findViewById(R.id.info_Data_Visibility_v1);
        // The v2 view holds the unit label rather than a second value.
        TextView resultVisibility_v2 = (TextView) resultLayout.findViewById(R.id.info_Data_Visibility_v2);
        String visibility = currentDataMapFrom48.get("visibility");
        // formatDistance takes the raw visibility string, and its result replaces the variable
        // before display.
        visibility = UnitFormatter.formatDistance(visibility);
        resultVisibility.setText(visibility);
        // The unit label comes from the same UnitFormatter that formatted the distance value.
        resultVisibility_v2.setText(UnitFormatter.getDistanceUnitLabel());

        // The view added here is also the returned key; isViewFromObject and destroyItem rely on
        // that.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds for every page
        // this adapter created.
        container.removeView((View) object);
    }

}
