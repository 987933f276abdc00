/*
 * Orders WeatherData by the numeric value of its population string, largest first. Because it is a
 * raw Comparator, each element is cast, so a list holding any other type throws ClassCastException
 * during the sort.
 */
package com.seldelix.weathernow.gamedata;

import java.util.Comparator;

class PopulationComparator implements Comparator {
    final ForecastList list;

    PopulationComparator(ForecastList forecastList) {
        this.list = forecastList;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return comparePopulation((WeatherData) obj, (WeatherData) obj2);
    }

    /**
     * Descending order by population. Example: 5000 sorts before 200. Each population must parse
     * as a long, or the sort throws.
     */
    public int comparePopulation(WeatherData wd1, WeatherData wd2) {
        long d = Long.parseLong(wd1.getPopulation());
        long d2 = Long.parseLong(wd2.getPopulation());
        if (d == d2) {
            return 0;
        }
        return d > d2 ? -1 : 1;
    }
}
