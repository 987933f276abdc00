/*
 * A screen listing the weather alerts of the current city, with one inflated row per alert. Static
 * methods find the live screen with get(), a lookup of R.id.screen_alerts inside the activity's
 * R.id.container, and act only on what they find. showAlerts fades the layout in when none is
 * shown, and hideAlerts fades it out. init wires the done button, assigns alertsRoot and then
 * calls populateAlerts, which fills alertsRoot from ForecastList.getCurrent().
 */
package com.seldelix.weathernow.screens;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;

import java.util.ArrayList;
import java.util.HashMap;

public class ScreenAlerts extends AnimatedScreen
{
	
	public ScreenAlerts(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenAlerts(Context context) {
		super(context);
	}
	
	public ScreenAlerts(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Returns null when there is no activity, no container, or no alerts screen in the container;
	 * callers read null as not shown.
	 */
	public static ScreenAlerts get() {
		ScreenAlerts alerts = null;
		RootActivity activity = WeatherApp.getActivity();
		if(activity!=null) {
			RelativeLayout container = (RelativeLayout)activity.findViewById(R.id.container);
			if(container!=null) 
				alerts = (ScreenAlerts)container.findViewById(R.id.screen_alerts);
		}
		return alerts;
	}
	
	public static void showAlerts() {
		ScreenAlerts alerts = get();
		if(alerts==null) {
			// alerts is always null here; it is passed along with the layout and the container id
			// to fade in.
			fadeInScreen(R.layout.screen_alerts, R.id.container, null, alerts);
		}
	}
	
	public static void hideAlerts() {
		ScreenAlerts alerts = get();
		if(alerts!=null) {
			fadeOutScreen(null, alerts, true);
		}
	}
	
	@Override
	public void init()
	{
		Button done = (Button)findViewById(R.id.alerts_done);
		done.setOnClickListener(new AlertsCloseClickListener(this));
		// Assigned before populateAlerts, which adds rows to the alertsRoot of the screen that
		// get() returns.
		alertsRoot = (LinearLayout)findViewById(R.id.alerts_scrollview_root);
		populateAlerts();
	}
	
	public static void populateAlerts() {
		ScreenAlerts alerts = get();
		// Nothing is done without a current city or without alerts, and rows are added to whatever
		// alertsRoot already holds.
		if(alerts!=null) {
			
			WeatherData weather = ForecastList.getCurrent();
			if(weather!=null) {
				if(weather.hasAlerts()) {
					ArrayList<HashMap<String, String>> ref = weather.getAlerts();
					
					LayoutInflater inflater = LayoutInflater.from(WeatherApp.getActivity());
					for (HashMap<String, String> alert : ref)
					{
						LinearLayout list_row = (LinearLayout)inflater.inflate(R.layout.screen_alerts_item, null, false);

						TextView issued_by = (TextView) list_row.findViewById(R.id.alert_issued_by);
						// A key missing from the alert map shows as "null", because HashMap.get
						// returns null and string concatenation prints it.
						issued_by.setText("Issued By: "+alert.get("issued_by"));

						TextView issuing_time = (TextView) list_row.findViewById(R.id.alert_issuing_time);
						issuing_time.setText("Issuing Time: "+alert.get("issuing_time"));

						TextView broadcast_time = (TextView) list_row.findViewById(R.id.alert_broadcast_time);
						broadcast_time.setText("Broadcast Time: "+alert.get("broadcast_time"));

						TextView valid_until = (TextView) list_row.findViewById(R.id.alert_valid_until);
						valid_until.setText("Valid Until: "+alert.get("valid_until"));

						TextView description = (TextView) list_row.findViewById(R.id.alert_description);
						description.setText("Brief Description: "+alert.get("description"));

						TextView message = (TextView) list_row.findViewById(R.id.alert_message);
						message.setText("Detailed Description:\n"+alert.get("message"));
						
						alerts.alertsRoot.addView(list_row);
					}
				}
			}
		}
	}


	LinearLayout alertsRoot = null;
}
