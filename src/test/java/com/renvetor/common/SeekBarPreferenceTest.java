/*
 * Robolectric tests of SeekBarPreference on widget 5's settings screen. Dragging snaps to the
 * interval from the minimum, a rejecting change listener puts the bar back, and a typed value is
 * clamped or ignored.
 */
package com.renvetor.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.renvetor.nicesimplebattery.NiceSimpleBatteryPreferenceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SeekBarPreferenceTest {

    private SharedPreferences prefs;
    private PreferenceActivity activity;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NiceSimpleBatteryPreferenceActivity.class)
                .putExtra("appWidgetId", 5);
        // setup() creates, starts and resumes the activity, so its preferences already carry the
        // "5_" prefix.
        activity = Robolectric.buildActivity(NiceSimpleBatteryPreferenceActivity.class, intent).setup().get();
    }

    /** The preference's row, as the settings list shows it. */
    private SeekBarPreference show(String key) {
        SeekBarPreference preference = (SeekBarPreference) activity.findPreference(key);
        // The row is built here because the tests reach seekBar and valueView right after this
        // call.
        preference.getView(null, activity.getListView());
        return preference;
    }

    @Test
    public void dragSnapsToTheIntervalFromTheMinimum() {
        SeekBarPreference opacity = show("5_background_opacity");
        // Progress 12 rounds to 10 and progress 13 rounds to 15, the nearest multiples of 5.
        opacity.seekBar.setProgress(12);
        assertEquals(10, prefs.getInt("5_background_opacity", 0));
        opacity.seekBar.setProgress(13);
        assertEquals(15, prefs.getInt("5_background_opacity", 0));
        assertEquals("15%", opacity.valueView.getText().toString());

        // battery_icon_size runs from 10, so progress 5 is the value 15.
        show("5_battery_icon_size").seekBar.setProgress(5);
        assertEquals(15, prefs.getInt("5_battery_icon_size", 0));
    }

    @Test
    public void rejectedDragPutsTheBarBackAndKeepsTheStoredValue() {
        SeekBarPreference size = show("5_battery_icon_size");
        size.seekBar.setProgress(5);
        // From here on, the listener refuses every change.
        size.setOnPreferenceChangeListener((preference, newValue) -> false);
        size.seekBar.setProgress(20);
        // The refused drag to 20 is undone, the bar goes back to progress 5, and 15 stays stored.
        assertEquals(5, size.seekBar.getProgress());
        assertEquals(15, prefs.getInt("5_battery_icon_size", 0));
    }

    private void type(SeekBarPreference preference, String text, int button) {
        // The value sits in the row's widget frame, which takes the tap.
        ((View) preference.valueView.getParent()).performClick();
        // The tap opens an AlertDialog whose view is a single EditText. Its button is clicked and
        // the looper drained so that the result is stored before the asserts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedValueIsClampedAndBadInputOrCancelKeepsTheValue() {
        SeekBarPreference size = show("5_battery_icon_size");
        type(size, "500", DialogInterface.BUTTON_POSITIVE);
        // 500 is clamped to the maximum of 100, and 3 to the minimum of 10.
        assertEquals(100, prefs.getInt("5_battery_icon_size", 0));
        type(size, "3", DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, prefs.getInt("5_battery_icon_size", 0));

        // Non-numeric text and the negative button both leave 10 stored and shown as "10px".
        type(size, "abc", DialogInterface.BUTTON_POSITIVE);
        type(size, "50", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(10, prefs.getInt("5_battery_icon_size", 0));
        assertEquals("10px", size.valueView.getText().toString());
    }
}
