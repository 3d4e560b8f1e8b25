/*
 * Shared helpers for the colour picker tests, plus one ColorPreference test. openPicker opens
 * widget 5's settings and clicks a colour row. press clicks a dialog button by its label and
 * drains the main looper. touch sends a raw MotionEvent straight to a view's onTouchEvent.
 */
package com.renvetor.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.renvetor.nicesimplebattery.NiceSimpleBatteryPreferenceActivity;
import com.renvetor.nicesimplebattery.NiceSimpleBatteryPreferenceActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ColorPreferenceTest {

    /** Opens widget 5's settings and clicks the colour preference there. */
    static ColorPickerDialog openPicker(String key) {
        NiceSimpleBatteryPreferenceActivity activity = NiceSimpleBatteryPreferenceActivityTest.open(5);
        NiceSimpleBatteryPreferenceActivityTest.click(activity, activity.findPreference(key));
        return (ColorPickerDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the button with this label on the tab that shows. */
    static void press(Dialog dialog, String label) {
        // findViewsWithText matches parts of the text, ignoring case, and skips views that are not
        // visible. The exact-label check therefore keeps only matching buttons, and buttons on
        // hidden tabs are never found.
        ArrayList<View> found = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
                view.performClick();
            }
        }
        // Runs the work the click posted, such as the settings screen's change handling, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        // Both times are 0, and the events are never recycled.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void pickRed(ColorPickerView palette) {
        // The top of the hue bar is red, and the UP ends that drag. The last touch, just above the
        // square's top-right corner, gives full saturation and value.
        touch(palette, MotionEvent.ACTION_DOWN, palette.hueLeft + 1, palette.hueTop);
        touch(palette, MotionEvent.ACTION_UP, palette.hueLeft + 1, palette.hueTop);
        touch(palette, MotionEvent.ACTION_DOWN, palette.svRight, palette.svTop - 1);
    }

    @Test
    public void showsItsColourAndOkStoresThePickedOneWhileCancelKeeps() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ColorPickerDialog picker = openPicker("5_background_color");
        pickRed(picker.palette);
        press(picker, "Cancel");
        // Cancel leaves the stored default, 0xff5d7179, unchanged.
        assertEquals(0xff5d7179, prefs.getInt("5_background_color", 0));

        picker = openPicker("5_background_color");
        pickRed(picker.palette);
        press(picker, "OK");
        assertEquals(0xffff0000, prefs.getInt("5_background_color", 0));

        NiceSimpleBatteryPreferenceActivity activity = NiceSimpleBatteryPreferenceActivityTest.open(5);
        // The reopened row shows the stored colour as the background of its widget frame.
        View row = activity.findPreference("5_background_color").getView(null, activity.getListView());
        assertEquals(0xffff0000, ((ColorDrawable) row.findViewById(android.R.id.widget_frame).getBackground()).getColor());
    }
}
