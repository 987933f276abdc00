/*
 * Keeps per-widget records as a JSON list under one key, each record a map of six string fields:
 * id, city, alpha, style, time and message. Every operation reads the whole list with Gson,
 * rebuilds its entries as WidgetStore maps through normalizeWidgets, matches entries by id
 * ignoring case, and, when it changes something, writes the whole list back. A record from
 * findWidget is a detached copy, so changes to it stay unsaved until saveWidget hands it to
 * storeWidget. shouldUpdateWidget uses the stored time to throttle updates.
 */
package com.seldelix.weathernow.prefs;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.seldelix.weathernow.utils.DateFormatter;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One widget's record; values are kept as strings so the String casts made on every read succeed.
 */
public class WidgetStore extends HashMap<String, Object> {
    /**
     * True when widgetId is among the ids currently placed for the provider class. The loop scans
     * every id without stopping early.
     */
    public static boolean hasWidget(Context context, int widgetId, Class providerClass) {
        // Ids come from the system for widgets of that provider class, independent of the stored
        // list.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, providerClass));
        boolean flag = false;
        for(int j = 0; j < ids.length; j++)
            if(ids[j] == widgetId)
                flag = true;

        return flag;
    }

    public static void removeWidget(Context context, String widgetId) {
        try {
            Gson gson = new Gson();
            String storedJson = storage.KeyValueStore.getString(context, "com.seldelix.weathernow.dataswidgetsv1", "Widgets");
            ArrayList arraylist = gson.fromJson(storedJson, ArrayList.class);
            // A missing or empty stored string parses to null, and then nothing is removed or
            // written.
            if(arraylist != null) {
                if(arraylist != null && arraylist.size() > 0)
                    normalizeWidgets(arraylist);
                Iterator iterator = arraylist.iterator();
                do {
                    if(!iterator.hasNext())
                        break;
                    // The cast works only because normalizeWidgets replaced each entry; an entry
                    // with a null id throws here, which the catch turns into no change.
                    WidgetStore widgetstore = (WidgetStore)iterator.next();
                    if(!((String)widgetstore.get("widget_id")).equalsIgnoreCase(widgetId))
                        continue;
                    // Only the first match is removed, and the loop breaks right after, since
                    // advancing the iterator past a list removal could throw
                    // ConcurrentModificationException.
                    arraylist.remove(widgetstore);
                    String json = gson.toJson(arraylist, ArrayList.class);
                    storage.KeyValueStore.putString(context, "com.seldelix.weathernow.dataswidgetsv1", "Widgets", json);
                    break;
                } while(true);
            }
        } catch(Exception exception) { }
    }

    public static ArrayList<String> getWidgetIds(Context context) {
        ArrayList<String> arraylist;
        try {
            String storedJson = storage.KeyValueStore.getString(context, "com.seldelix.weathernow.dataswidgetsv1", "Widgets");
            ArrayList storedList = (new Gson()).fromJson(storedJson, ArrayList.class);
            // Returns null, not an empty list, when nothing is stored, when the stored list is
            // empty, or on any exception.
            if(storedList == null) {
                arraylist = null;
            } else {
                if(storedList != null && storedList.size() > 0)
                    normalizeWidgets(storedList);
                Iterator iterator = storedList.iterator();
                arraylist = null;
                do {
                    if(!iterator.hasNext())
                        break;
                    WidgetStore widgetstore = (WidgetStore)iterator.next();
                    // The list is created lazily, so an empty stored list still yields null.
                    if(arraylist == null)
                        arraylist = new ArrayList<>();
                    arraylist.add((String)widgetstore.get("widget_id"));
                } while(true);
            }
        } catch(Exception exception) {
            arraylist = null;
        }
        return arraylist;
    }

    public static WidgetStore findWidget(Context context, String widgetId) {
        try {
            String storedJson = storage.KeyValueStore.getString(context, "com.seldelix.weathernow.dataswidgetsv1", "Widgets");
            ArrayList arraylist = (new Gson()).fromJson(storedJson, ArrayList.class);
            if(arraylist == null)
                return null;
            if(arraylist != null && arraylist.size() > 0)
                normalizeWidgets(arraylist);
            Iterator iterator = arraylist.iterator();
            WidgetStore widgetstore;
            do {
                if(!iterator.hasNext())
                    return null;
                widgetstore = (WidgetStore)iterator.next();
            } while(!((String)widgetstore.get("widget_id")).equalsIgnoreCase(widgetId));
            return widgetstore;
        } catch(Exception exception) {
            return null;
        }
    }

    // Returns true and stores the current time when the widget was last updated at least 30 time units ago.
    public static boolean shouldUpdateWidget(Context context, int widgetId) {
        // The int id is looked up as its decimal string, matching the string ids kept by
        // storeWidget.
        WidgetStore widgetstore = findWidget(context, "" + widgetId);
        boolean flag;
        if(widgetstore != null) {
            String storedTime = (String)widgetstore.get("widget_time");
            // A missing time counts as 0, so a record without one is treated as long overdue.
            long lastTime = storedTime != null ? Long.parseLong(storedTime) : 0L;
            long now = DateFormatter.getCurrentUnixTime();
            // Example: last 1000 and now 1029 gives 29, not due; now 1030 gives 30, so 1030 is
            // stored and true returned.
            if(now - lastTime < 30L) {
                flag = false;
            } else {
                widgetstore.put("widget_time", "" + now);
                saveWidget(context, widgetstore);
                flag = true;
            }
        } else {
            // A widget with no stored record is never reported as due.
            flag = false;
        }
        return flag;
    }

    public static void saveWidget(Context context, WidgetStore widgetstore) {
        // Only these six fields are passed on; storeWidget reloads the list, so any other keys in
        // this map are not saved.
        String widgetId = (String)widgetstore.get("widget_id");
        String cityId = (String)widgetstore.get("widget_city");
        String alpha = (String)widgetstore.get("widget_alpha");
        String style = (String)widgetstore.get("widget_style");
        String time = (String)widgetstore.get("widget_time");
        String message = (String)widgetstore.get("widget_message");
        storeWidget(context, widgetId, cityId, alpha, style, time, message);
    }

    public static void storeWidget(Context context, String widgetId, String cityId, String alpha, String style, String time, String message) {
        try {
            Gson gson = new Gson();
            String storedJson = storage.KeyValueStore.getString(context, "com.seldelix.weathernow.dataswidgetsv1", "Widgets");
            ArrayList arraylist = gson.fromJson(storedJson, ArrayList.class);
            if(arraylist != null && arraylist.size() > 0)
                normalizeWidgets(arraylist);
            // With no stored list a new one is started, so the first record creates the stored
            // JSON.
            if(arraylist == null)
                arraylist = new ArrayList();
            Iterator iterator = arraylist.iterator();
            WidgetStore widgetstore;
            do {
                if(!iterator.hasNext()) {
                    widgetstore = null;
                    break;
                }
                widgetstore = (WidgetStore)iterator.next();
            } while(!((String)widgetstore.get("widget_id")).equalsIgnoreCase(widgetId));
            // No id match appends a new record; a match is updated in place, its id taking
            // widgetId's casing.
            if(widgetstore == null) {
                widgetstore = new WidgetStore();
                arraylist.add(widgetstore);
            }
            // All six fields are overwritten, so a null argument clears that field rather than
            // keeping the old value.
            widgetstore.put("widget_id", widgetId);
            widgetstore.put("widget_city", cityId);
            widgetstore.put("widget_alpha", alpha);
            widgetstore.put("widget_style", style);
            widgetstore.put("widget_time", time);
            widgetstore.put("widget_message", message);
            String json = gson.toJson(arraylist, ArrayList.class);
            storage.KeyValueStore.putString(context, "com.seldelix.weathernow.dataswidgetsv1", "Widgets", json);
        } catch(Exception exception) { }
    }

    // Gson reads each stored entry as a LinkedTreeMap; replace them with WidgetStore maps.
    static void normalizeWidgets(ArrayList arraylist) {
        // Entries are replaced in place by index, so order and size are kept; a non-string field
        // value throws a ClassCastException here, which each caller catches.
        for(int i = 0; i < arraylist.size(); i++) {
            WidgetStore widgetstore = new WidgetStore();
            LinkedTreeMap map = (LinkedTreeMap)arraylist.get(i);
            widgetstore.put("widget_id", (String)map.get("widget_id"));
            widgetstore.put("widget_city", (String)map.get("widget_city"));
            widgetstore.put("widget_alpha", (String)map.get("widget_alpha"));
            widgetstore.put("widget_style", (String)map.get("widget_style"));
            widgetstore.put("widget_time", (String)map.get("widget_time"));
            widgetstore.put("widget_message", (String)map.get("widget_message"));
            arraylist.set(i, widgetstore);
        }

    }
}
