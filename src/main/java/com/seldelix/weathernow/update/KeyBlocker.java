/*
 * Key listener for the update dialog that consumes every key event, so the back key cannot dismiss
 * it.
 */
package com.seldelix.weathernow.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyBlocker implements DialogInterface.OnKeyListener
{
    final UpdateDialog dialog;
    KeyBlocker(UpdateDialog dialog)
    {
        this.dialog = dialog;
    }
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Returning true marks each key as handled, whatever its code or action.
        return true;
    }
}
