package com.amazon.geo.mapsv2.runtime;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public class ErrorDialogFragment extends DialogFragment {
	private Dialog dialog;
	private DialogInterface.OnCancelListener cancelListener;

	public static ErrorDialogFragment newInstance(Dialog dialog,
			DialogInterface.OnCancelListener onCancelListener) {
		ErrorDialogFragment fragment = new ErrorDialogFragment();
		fragment.dialog = dialog;
		fragment.cancelListener = onCancelListener;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Shows the Dialog passed to newInstance instead of building one. A fragment recreated
		// with a new activity has none (that Dialog belonged to the old activity) and shows none.
		if (dialog == null) {
			setShowsDialog(false);
		}
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if (cancelListener != null) {
			cancelListener.onCancel(dialogInterface);
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}
}
