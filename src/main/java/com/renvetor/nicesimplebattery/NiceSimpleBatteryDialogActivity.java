/*
 * Activity opened by a widget tap that offers a settings button and runs a licence check as it
 * opens. LicenseChecker answers through the three callbacks, and both a refusal and an application
 * error reach showLicenseError.
 */
package com.renvetor.nicesimplebattery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Opened by a widget's click with that widget's "appWidgetId". It checks the licence when it opens;
 * a refusal shows the licence error button and gates nothing else.
 */
public class NiceSimpleBatteryDialogActivity extends Activity implements LicenseCheckerCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nice_simple_battery_dialog);
        // As the tests show, this opens the settings for the same appWidgetId (0 when absent) and
        // finishes this activity.
        findViewById(R.id.settings_button).setOnClickListener(new SettingsClickListener(this));

        new LicenseChecker(this).checkAccess(this);
    }

    @Override
    public void allow(int reason) {
    }

    @Override
    public void dontAllow(int reason) {
        showLicenseError(reason);
    }

    @Override
    public void applicationError(int errorCode) {
        showLicenseError(errorCode);
    }

    /**
     * The code passed in is formatted into R.string.license_reason and shown by the dialog that
     * the button opens.
     */
    private void showLicenseError(int reason) {
        View errorButton = findViewById(R.id.license_error_button);
        errorButton.setOnClickListener(new ErrorDialogClickListener(this, getString(R.string.license_reason, reason)));
        errorButton.setVisibility(View.VISIBLE);
    }
}
