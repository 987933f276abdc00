/*
 * Holder for one search row's city, state, country and distance text, read directly by
 * SearchListAdapter.getView within the package.
 */
package com.seldelix.weathernow.lists.a;

public class SearchResult {
    String city;
    String state;
    String country;
    String distance;

    public SearchResult(final String city, final String state, final String country, final String distance) {
        this.city = city;
        this.state = state;
        this.country = country;
        this.distance = distance;
    }

}
