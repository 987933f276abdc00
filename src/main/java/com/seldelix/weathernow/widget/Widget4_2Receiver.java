/*
 * Relays any broadcast it receives as a new broadcast whose only content is the action
 * "com.android.weathernow.t.4.2"; nothing from the incoming intent is copied.
 */
package com.seldelix.weathernow.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class Widget4_2Receiver extends BroadcastReceiver {

    final MyWidget_4_2 widget;
    
    Widget4_2Receiver(MyWidget_4_2 widget) {
        this.widget = widget;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent widgetUpdate = new Intent();
        widgetUpdate.setAction("com.android.weathernow.t.4.2");
        context.sendBroadcast(widgetUpdate);
    }
}
