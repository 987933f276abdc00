/*
 * Binds search results to list rows and keeps one highlighted row by position. getView fills each
 * row and tags its add button with the position. Clicks on a row or on that button reach
 * selectItem, which moves the highlight and passes the matching AppState.pendingCities entry's
 * coordinates and name to the search screen. The highlight is repainted directly on the affected
 * row views, and getView applies it again whenever a row is rebound.
 */
package com.seldelix.weathernow.lists.a;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.utils.ViewScaler;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.screens.ScreenSearch;
import com.seldelix.weathernow.screens.items.BarSearch;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
	/**
	 * Row data; selectItem and AddButtonClickListener use the same position as an index into
	 * AppState.pendingCities.
	 */
	ArrayList<SearchResult> results;
	Context context;
	LayoutInflater inflater;

	/**
	 * Row that held the highlight before the latest selection; -1 after clearSelection means none.
	 */
	int previousIndex = 0;
    /**
     * The constructor resets both indices to -1, so no row starts highlighted.
     */
    int selectedIndex = 0;
    View.OnClickListener itemClickListener = new SearchItemClickListener(this);
    View.OnClickListener addButtonListener = new AddButtonClickListener(this);
    /**
     * Set from getView's parent, so refreshSelectionColors depends on getView having run at least
     * once.
     */
    ListView listView;

    public SearchListAdapter(Context context, ArrayList<SearchResult> results) {
        clearSelection();
        this.context = context;
        this.results = results;
        inflater 	= (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        listView = (ListView) parent;

        // Recycled rows keep their old color, listeners and tag, so all three are set again below
        // for the current position.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.view_search_list_item_search_by, parent, false);
            ViewScaler.applyListItemLayout(convertView);
        }

        if (position == selectedIndex) {
            convertView.setBackgroundColor(AppConstants.ACCENT_COLOR);
        } else {
            // The alpha byte is 00, making the background fully transparent.
            convertView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }

        SearchResult result = getResult(position);
        ((TextView) convertView.findViewById(R.id.search_table_item_city)).setText(result.city);
        ((TextView) convertView.findViewById(R.id.search_table_item_state)).setText(result.state);
        ((TextView) convertView.findViewById(R.id.search_table_item_country)).setText(result.country);
        String distance = result.distance;
        if (distance != null && !distance.isEmpty()) {
            // A non-empty distance is reformatted and given the unit label; a null or empty one is
            // set as is.
            String distanceText = UnitFormatter.formatDistanceDecimal(distance) + " " + UnitFormatter.getDistanceUnitLabel();
            ((TextView) convertView.findViewById(R.id.search_table_item_distance)).setText(distanceText);
        } else {
            ((TextView) convertView.findViewById(R.id.search_table_item_distance)).setText(result.distance);
        }

        ImageButton button = convertView.findViewById(R.id.search_table_item_button_add);
        // Stores the position as an Integer; both click listeners read it back as the index.
        button.setTag(position);
        button.setOnClickListener(addButtonListener);
        convertView.setOnClickListener(itemClickListener);

        return convertView;
    }


	SearchResult getResult(int position) {
		return (SearchResult) getItem(position);
	}


    /**
     * Returns the live child for a visible position, or else a fresh view built by the adapter and
     * not attached to the list; an out-of-range position gives null. Example: with the first
     * visible position 5 and 4 children, 5 to 8 are visible, so 7 returns child 2 and 10 is built
     * anew.
     */
    public View getViewAt(int position, ListView l) {
        if (position < l.getCount() && position >= 0) {
            int firstVisiblePosition = l.getFirstVisiblePosition();
            int lastVisiblePosition = l.getChildCount() + firstVisiblePosition - 1;
            View view;
            if (position < firstVisiblePosition || position > lastVisiblePosition) {
                view = l.getAdapter().getView(position, null, l);
            } else {
                view = l.getChildAt(position - firstVisiblePosition);
            }
            return view;
        } else {
            return null;
        }
    }

    public void clearSelection() {
        previousIndex = -1;
        selectedIndex = -1;
    }

    /**
     * An off-screen row gets a detached view, so its color change is not shown; getView applies
     * the right color when that row is bound.
     */
    public void refreshSelectionColors() {
        View previousRow = getViewAt(previousIndex, listView);
        View selectedRow = getViewAt(selectedIndex, listView);
        if (previousRow != null) {
            previousRow.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }

        if (selectedRow != null) {
            selectedRow.setBackgroundColor(AppConstants.ACCENT_COLOR);
        }
    }

    public void selectItem(View button) {
        BarSearch.setSearchMode(false);

        // Works when given either the row or the add button's parent, since both contain the
        // tagged button.
        Integer clickId = (Integer) button.findViewById(R.id.search_table_item_button_add).getTag();

        // The old index is saved first so the repaint clears the previous row and paints the new
        // one.
        previousIndex = selectedIndex;
        selectedIndex = clickId;

        refreshSelectionColors();

        ada.log.Logger.debug("TableItemSearchBoxAdapter " + "selectItem №" + clickId);

        // The tag index is checked against pendingCities bounds. Float.valueOf throws
        // NumberFormatException if a latitude or longitude string is not numeric.
        if (AppState.pendingCities != null && AppState.pendingCities.size() != 0) {
            if (clickId < AppState.pendingCities.size() && clickId >= 0) {
                WeatherData weatherData = AppState.pendingCities.get(clickId);
                ScreenSearch.selectLocation(Float.valueOf(weatherData.getLat()).floatValue(), Float.valueOf(weatherData.getLong()).floatValue(), weatherData.getName());
            }
        }
    }
}
