/*
 * Click handler that sends a stored PendingIntent each time the view it is attached to is clicked.
 */
package com.amazon.geo.mapsv2;

import android.app.PendingIntent;
import android.view.View;

class PendingIntentClickListener implements View.OnClickListener {
	final MapView owner;
	final PendingIntent pendingIntent;

	PendingIntentClickListener(MapView owner, PendingIntent pendingIntent) {
		this.owner = owner;
		// The intent is fixed when the listener is built, so a different intent needs a new
		// listener.
		this.pendingIntent = pendingIntent;
	}

    @Override
    public void onClick(View view) {
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // a cancelled intent is ignored
        }
    }
}
