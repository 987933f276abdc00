/*
 * Receiver that answers any broadcast by sending the com.android.weathernow.need action, which
 * makes MyWidget_4_2.onReceive redraw every stored widget of its class.
 */
package com.seldelix.weathernow.widget;

import ada.log.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyWidget_Broadcast extends BroadcastReceiver {

    public MyWidget_Broadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log( "MyWidget_Broadcast" + intent.getAction());
        Intent need = new Intent();
        need.setAction("com.android.weathernow.need");
        context.sendBroadcast(need);
    }
}
