/*
 * Feeds a list of CityItem rows to an Android list view, drawing each one as the platform two-line
 * list item with white title and subtitle text. The adapter keeps a reference to the caller's list
 * rather than a copy, so positions index straight into that list and later changes to it are read
 * on the next getView call.
 */
package com.seldelix.weathernow.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {

    private ArrayList<CityItem> items;
    private Context context;

    public CityListAdapter(Context context, ArrayList<CityItem> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TwoLineListItem twoLineListItem;
        // Reuses the recycled row view when the list passes one in; otherwise inflates a fresh
        // platform two-line layout with no parent attached.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            twoLineListItem = (TwoLineListItem)inflater.inflate(android.R.layout.simple_list_item_2, null);
        }
        else {
            twoLineListItem = (TwoLineListItem)convertView;
        }

        TextView text1 = twoLineListItem.getText1();
        // Colours are set on every call, including on recycled views, so each row shows white text
        // on both lines.
        text1.setTextColor(Color.parseColor("#ffffff"));
        TextView text2 = twoLineListItem.getText2();
        text2.setTextColor(Color.parseColor("#ffffff"));

        text1.setText(this.items.get(position).getTitle());
        // Concatenating with an empty string turns a null subtitle into the text "null" rather
        // than passing null to setText.
        text2.setText("" + this.items.get(position).getSubtitle());
        return twoLineListItem;
    }


}
