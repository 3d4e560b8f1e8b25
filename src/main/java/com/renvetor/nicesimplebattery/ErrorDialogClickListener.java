/*
 * On click, shows an alert dialog on the given activity whose message is the license_error string,
 * a space and the stored message, with one OK button whose null listener just closes it.
 */
package com.renvetor.nicesimplebattery;

import android.app.AlertDialog;
import android.view.View;

final class ErrorDialogClickListener implements View.OnClickListener {

    final NiceSimpleBatteryDialogActivity activity;
    final String message;

    ErrorDialogClickListener(final NiceSimpleBatteryDialogActivity activity, final String message) {
        super();
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.license_error) + " " + message)
                .setNeutralButton(activity.getString(android.R.string.ok), null)
                .show();
    }

}
