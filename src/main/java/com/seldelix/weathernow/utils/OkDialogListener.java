package com.seldelix.weathernow.utils;

import android.content.DialogInterface;

/**
 * Closes the dialog on Ok. Used by the message with the update button.
 */
final class OkDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
