/*
 * Broadcast receiver that answers any intent by sending a new broadcast with a fixed refresh
 * action. It ignores the incoming intent's contents and never uses the stored widget.
 */
package com.seldelix.weathernow.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class Widget2_1Receiver extends BroadcastReceiver {

    final MyWidget_2_1 widget;

    Widget2_1Receiver(MyWidget_2_1 target) {
        widget = target;
    }

    /**
     * Rebroadcasts the fixed refresh action to whichever receivers are registered for it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //refresh
        Intent widgetUpdate = new Intent();
        widgetUpdate.setAction("com.android.weathernow.t.2.1");
        context.sendBroadcast(widgetUpdate);
    }

}
