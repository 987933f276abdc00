/*
 * Relays any broadcast it receives as a new broadcast whose only content is the action
 * "com.android.weathernow.t.4.1"; the incoming intent's extras are not passed on.
 */
package com.seldelix.weathernow.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class Widget4_1Receiver extends BroadcastReceiver {

    final MyWidget_4_1 widget;
    
    Widget4_1Receiver(MyWidget_4_1 widget) {
        this.widget = widget;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent widgetUpdate = new Intent();
        widgetUpdate.setAction("com.android.weathernow.t.4.1");
        context.sendBroadcast(widgetUpdate);
    }
}
