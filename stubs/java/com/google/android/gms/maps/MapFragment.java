/* Stand-in for Google Play services Maps (com.google.android.gms.maps.MapFragment). */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment holding one in-memory GoogleMap. Its view is an empty FrameLayout: the stand-in draws
 * no base map.
 */
public class MapFragment extends Fragment {

	private GoogleMap map = null;

	public MapFragment() {
	}

	public static MapFragment newInstance() {
		return new MapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Posts callback.onMapReady to the main looper. Every call hands out the same map; it works
	 * before the fragment is attached.
	 */
	public void getMapAsync(final OnMapReadyCallback callback) {
		// Real getMapAsync must be called on the main thread and throws otherwise; this stub
		// accepts any thread.
		if (map == null) {
			map = new GoogleMap(this);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
