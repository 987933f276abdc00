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
 * Each widget is one map of six string fields. All widgets are kept as a single JSON array under
 * "Widgets", and widget_id is matched case-insensitively.
 */
public class WidgetStore extends HashMap<String, Object> {
    /**
     * True when id i is among the ids currently placed for the provider class. The loop scans
     * every id without stopping early.
     */
    public static boolean hasWidget(Context context, int i, Class class1) {
        int[] ai = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, class1));
        boolean flag = false;
        for(int j = 0; j < ai.length; j++)
            if(ai[j] == i)
                flag = true;

        return flag;
    }

    public static void removeWidget(Context context, String s) {
        try {
            Gson gson = new Gson();
            String s1 = storage.KeyValueStore.getString(context, "com.seldelix.weathernow.dataswidgetsv1", "Widgets");
            // Gson gives LinkedTreeMap elements here, so normalizeWidgets must run before the cast
            // to WidgetStore.
            ArrayList arraylist = gson.fromJson(s1, ArrayList.class);
            if(arraylist != null) {
                if(arraylist != null && arraylist.size() > 0)
                    normalizeWidgets(arraylist);
                Iterator iterator = arraylist.iterator();
                do {
                    if(!iterator.hasNext())
                        break;
                    WidgetStore widgetstore = (WidgetStore)iterator.next();
                    if(!((String)widgetstore.get("widget_id")).equalsIgnoreCase(s))
                        continue;
                    // Only the first matching entry is removed. The loop breaks right after the
                    // removal because advancing the iterator after a list change would throw
                    // ConcurrentModificationException.
                    arraylist.remove(widgetstore);
                    String s2 = gson.toJson(arraylist, ArrayList.class);
                    storage.KeyValueStore.putString(context, "com.seldelix.weathernow.dataswidgetsv1", "Widgets", s2);
                    break;
                } while(true);
            }
        } catch(Exception exception) { }
    }

    /**
     * Returns null, not an empty list, when nothing is stored, the list is empty, or the read
     * fails.
     */
    public static ArrayList<String> getWidgetIds(Context context) {
        ArrayList<String> arraylist;
        try {
            String s = storage.KeyValueStore.getString(context, "com.seldelix.weathernow.dataswidgetsv1", "Widgets");
            ArrayList arraylist1 = (new Gson()).fromJson(s, ArrayList.class);
            if(arraylist1 == null) {
                arraylist = null;
            } else {
                if(arraylist1 != null && arraylist1.size() > 0)
                    normalizeWidgets(arraylist1);
                Iterator iterator = arraylist1.iterator();
                arraylist = null;
                do {
                    if(!iterator.hasNext())
                        break;
                    WidgetStore widgetstore = (WidgetStore)iterator.next();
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

    public static WidgetStore findWidget(Context context, String s) {
        try {
            String s1 = storage.KeyValueStore.getString(context, "com.seldelix.weathernow.dataswidgetsv1", "Widgets");
            ArrayList arraylist = (new Gson()).fromJson(s1, ArrayList.class);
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
            } while(!((String)widgetstore.get("widget_id")).equalsIgnoreCase(s));
            return widgetstore;
        } catch(Exception exception) {
            return null;
        }
    }

    // Returns true and stores the current time when the widget was last updated at least 30 time units ago.
    public static boolean shouldUpdateWidget(Context context, int widgetId) {
        // The int id is turned into a string to match the stored widget_id.
        WidgetStore widgetstore = findWidget(context, "" + widgetId);
        boolean flag;
        if(widgetstore != null) {
            String s = (String)widgetstore.get("widget_time");
            // A missing time counts as 0, so such an entry passes the 30-unit check. Example: last
            // time 1000, now 1020 gives 20, so false; now 1030 gives 30, so true.
            long l = s != null ? Long.parseLong(s) : 0L;
            long now = DateFormatter.getCurrentUnixTime();
            if(now - l < 30L) {
                flag = false;
            } else {
                // The new time is saved before true is returned, so a second call within 30 units
                // returns false.
                widgetstore.put("widget_time", "" + now);
                saveWidget(context, widgetstore);
                flag = true;
            }
        } else {
            // A widget with no stored entry is never reported as due.
            flag = false;
        }
        return flag;
    }

    public static void saveWidget(Context context, WidgetStore widgetstore) {
        String s = (String)widgetstore.get("widget_id");
        String s1 = (String)widgetstore.get("widget_city");
        String s2 = (String)widgetstore.get("widget_alpha");
        String s3 = (String)widgetstore.get("widget_style");
        String s4 = (String)widgetstore.get("widget_time");
        String s5 = (String)widgetstore.get("widget_message");
        storeWidget(context, s, s1, s2, s3, s4, s5);
    }

    /**
     * Reads, edits and rewrites the whole list on every call. The first entry whose id matches
     * case-insensitively gets all six fields replaced, and null arguments are stored as null. If
     * no entry matches, a new one is appended. Any exception is swallowed and leaves the stored
     * list as it was.
     */
    public static void storeWidget(Context context, String s, String s1, String s2, String s3, String s4, String s5) {
        try {
            Gson gson = new Gson();
            String s6 = storage.KeyValueStore.getString(context, "com.seldelix.weathernow.dataswidgetsv1", "Widgets");
            ArrayList arraylist = gson.fromJson(s6, ArrayList.class);
            if(arraylist != null && arraylist.size() > 0)
                normalizeWidgets(arraylist);
            // Nothing stored yet starts an empty list.
            if(arraylist == null)
                arraylist = new ArrayList();
            Iterator iterator = arraylist.iterator();
            WidgetStore widgetstore;
            do {
                if(!iterator.hasNext()) {
                    // The null marks that no entry matched, so a new entry is appended.
                    widgetstore = null;
                    break;
                }
                widgetstore = (WidgetStore)iterator.next();
            } while(!((String)widgetstore.get("widget_id")).equalsIgnoreCase(s));
            if(widgetstore == null) {
                widgetstore = new WidgetStore();
                arraylist.add(widgetstore);
            }
            widgetstore.put("widget_id", s);
            widgetstore.put("widget_city", s1);
            widgetstore.put("widget_alpha", s2);
            widgetstore.put("widget_style", s3);
            widgetstore.put("widget_time", s4);
            widgetstore.put("widget_message", s5);
            String s7 = gson.toJson(arraylist, ArrayList.class);
            storage.KeyValueStore.putString(context, "com.seldelix.weathernow.dataswidgetsv1", "Widgets", s7);
        } catch(Exception exception) { }
    }

    // Gson reads each stored entry as a LinkedTreeMap; replace them with WidgetStore maps.
    static void normalizeWidgets(ArrayList arraylist) {
        // Only the six known keys are copied, so any other key in the stored JSON is dropped on
        // the next save. The String casts require every field to be a JSON string or null; Gson
        // reads a JSON number as Double, which would throw here.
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
