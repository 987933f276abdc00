/*
 * Non-cancelable update prompt with one button, whose click listener gets this fragment. The
 * showing field tracks whether this instance is displayed; it is set by show and cleared in
 * onDismiss.
 */
package com.seldelix.weathernow.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.utils.Alerts;

public class UpdateDialog extends DialogFragment {
    public boolean showing = false;

    public void show(FragmentManager manager, String tag) {
        // A second call on the same instance does nothing while showing is true.
        if (!this.showing) {
            // When a fragment with this tag already exists, nothing new is added, but the instance
            // still counts as showing.
            if (manager.findFragmentByTag(tag) != null) {
                this.showing = true;
            } else {
                super.show(manager, tag);
                this.showing = true;
            }
        }
    }

    public void onDismiss(DialogInterface dialog) {
        // Cleared before the superclass call so that a dismiss lets this instance be shown again.
        this.showing = false;
        super.onDismiss(dialog);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), Alerts.getDialogTheme());
        // Cancelable is set on the builder and again on the built dialog, together with the
        // outside-touch flag and the key blocker, so only the positive button can close it.
        builder.setCancelable(false);
        builder.setTitle(this.getString(R.string.alerty_title));
        builder.setMessage(this.getString(R.string.alerty_text))
                .setPositiveButton(this.getString(R.string.alerty_button), new OpenStoreClickListener(this));
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new KeyBlocker(this));
        return dialog;
    }
}
