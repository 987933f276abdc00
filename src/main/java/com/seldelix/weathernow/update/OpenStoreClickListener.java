/*
 * Button handler of the update dialog: it opens the app's store page and resets UpdateChecker's
 * shown flag.
 */
package com.seldelix.weathernow.update;

import android.content.DialogInterface;

import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.utils.WeatherUtils;

class OpenStoreClickListener implements DialogInterface.OnClickListener
{
    /**
     * The dialog that made this listener; onClick works only through the static WeatherUtils and
     * UpdateChecker.
     */
    final UpdateDialog dialog;
    OpenStoreClickListener(UpdateDialog dialog)
    {
        this.dialog = dialog;
    }
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // After opening the store page, the flag is cleared so later checks may show the dialog
        // again.
        WeatherUtils.openStorePage(WeatherApp.getActivity());
        UpdateChecker.dialogShown = false;
    }
}
