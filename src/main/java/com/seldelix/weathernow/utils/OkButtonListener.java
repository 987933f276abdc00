/*
 * Cancels the dialog when Ok is pressed in plain, non-cancellable message dialogs.
 */
package com.seldelix.weathernow.utils;

import android.content.DialogInterface;

final class OkButtonListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
