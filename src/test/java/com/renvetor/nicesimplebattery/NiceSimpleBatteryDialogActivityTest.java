/*
 * Robolectric tests of NiceSimpleBatteryDialogActivity. The settings button forwards the widget id
 * to the settings activity and closes the dialog. The licence check that runs during setup is
 * refused, which shows the error button.
 */
package com.renvetor.nicesimplebattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NiceSimpleBatteryDialogActivityTest {

    private NiceSimpleBatteryDialogActivity open(Intent intent) {
        return Robolectric.buildActivity(NiceSimpleBatteryDialogActivity.class, intent).setup().get();
    }

    /**
     * Clicks settings, checks the started activity and that the dialog is finishing, and returns
     * the forwarded id, or -1 if none was passed on.
     */
    private int settingsForwards(Intent intent) {
        NiceSimpleBatteryDialogActivity dialog = open(intent);
        dialog.findViewById(R.id.settings_button).performClick();

        Intent started = shadowOf(dialog).getNextStartedActivity();
        assertEquals(NiceSimpleBatteryPreferenceActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(dialog.isFinishing());
        return started.getIntExtra("appWidgetId", -1);
    }

    @Test
    public void settingsOpensTheWidgetsSettingsAndClosesTheDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NiceSimpleBatteryDialogActivity.class);
        assertEquals(7, settingsForwards(new Intent(intent).putExtra("appWidgetId", 7)));
        // With no extra, the forwarded id is the default 0.
        assertEquals(0, settingsForwards(intent));
    }

    @Test
    public void refusedLicenceShowsItsErrorAndReason() {
        NiceSimpleBatteryDialogActivity dialog = open(new Intent(RuntimeEnvironment.getApplication(), NiceSimpleBatteryDialogActivity.class));
        View errorButton = dialog.findViewById(R.id.license_error_button);
        // Under Robolectric, the check started in onCreate has been refused by the time setup()
        // returns, so the button is already visible.
        assertEquals(View.VISIBLE, errorButton.getVisibility());

        errorButton.performClick();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        // The message joins license_error, a space, and license_reason formatted with the code
        // that the refusal reported.
        assertEquals(dialog.getString(R.string.license_error) + " " + dialog.getString(R.string.license_reason, 0x0231), message);
    }
}
