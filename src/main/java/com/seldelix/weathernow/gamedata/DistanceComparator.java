/*
 * Orders WeatherData by the numeric value of its distance string, nearest first. Because it is a
 * raw Comparator, each element is cast, so a list holding any other type throws ClassCastException
 * during the sort.
 */
package com.seldelix.weathernow.gamedata;

import java.util.Comparator;

class DistanceComparator implements Comparator {
    final ForecastList list;

    DistanceComparator(ForecastList forecastList) {
        this.list = forecastList;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareDistance((WeatherData) obj, (WeatherData) obj2);
    }

    /**
     * Ascending order by distance. Example: "2.5" sorts before "10". A distance that does not
     * parse makes parseFloat throw during the sort.
     */
    public int compareDistance(WeatherData wd1, WeatherData wd2) {
        float d = Float.parseFloat(wd1.getDistance());
        float d2 = Float.parseFloat(wd2.getDistance());
        if (d == d2) {
            return 0;
        }
        return d > d2 ? 1 : -1;
    }
}
