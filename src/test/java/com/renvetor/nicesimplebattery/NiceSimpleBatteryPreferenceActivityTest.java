/*
 * Robolectric tests of the widget settings screen, plus the static helpers open and click that the
 * colour picker tests reuse. They check that values are read and written under the widget's own
 * prefix and that defaults are filled in. They also check that a change redraws both the preview
 * and the widget.
 */
package com.renvetor.nicesimplebattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NiceSimpleBatteryPreferenceActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static NiceSimpleBatteryPreferenceActivity open(int appWidgetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NiceSimpleBatteryPreferenceActivity.class)
                .putExtra("appWidgetId", appWidgetId);
        return Robolectric.buildActivity(NiceSimpleBatteryPreferenceActivity.class, intent).setup().get();
    }

    public static void click(NiceSimpleBatteryPreferenceActivity activity, Preference preference) {
        ListView list = activity.getListView();
        // Finds the preference's row by identity in the list adapter and clicks that position. A
        // preference that is not in the list is never clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                // A null view is enough here, as the list resolves the click by its position.
                list.performItemClick(null, i, 0);
            }
        }
        // Drains the main looper so that dialogs, stores and posted preview updates finish before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the list dialog that a ListPreference's click opened. */
    static void chooseItem(int index) {
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsTheWidgetsStoredValues() {
        // Values for widgets 5 and 6 are stored before widget 5's screen is opened, so the asserts
        // show that it reads only its own prefix.
        prefs.edit().putString("5_battery_icon_shape", "Circle").putBoolean("5_battery_text_show", false)
                .putString("5_battery_title_content", "Phone").putInt("5_battery_text_size", 20)
                .putInt("6_battery_text_size", 30).commit();

        NiceSimpleBatteryPreferenceActivity activity = open(5);

        assertEquals("Circle", ((ListPreference) activity.findPreference("5_battery_icon_shape")).getValue());
        assertFalse(((CheckBoxPreference) activity.findPreference("5_battery_text_show")).isChecked());
        assertEquals("Phone", ((EditTextPreference) activity.findPreference("5_battery_title_content")).getText());
        Preference size = activity.findPreference("5_battery_text_size");
        // The size row's value view, found by its numeric id, shows the stored 20 with its "sp"
        // unit.
        TextView value = (TextView) size.getView(null, activity.getListView()).findViewById(3333331);
        assertEquals("20sp", value.getText().toString());
        // Settings missing for this widget are stored with updateWidgets' defaults, and none under the bare name.
        assertEquals(0xff5d7179, prefs.getInt("5_background_color", 0));
        // Widget 6's value is left as stored.
        assertEquals(30, prefs.getInt("6_battery_text_size", 0));
        assertFalse(prefs.contains("battery_text_size"));
    }

    @Test
    public void changesAreStoredUnderTheWidgetsKeys() {
        NiceSimpleBatteryPreferenceActivity activity = open(5);

        // The checkbox starts checked by default, so one click stores false.
        click(activity, activity.findPreference("5_background_is_square"));
        click(activity, activity.findPreference("5_battery_icon_shape"));
        // Entry 2 of the shape list is "Circle".
        chooseItem(2);

        assertFalse(prefs.getBoolean("5_background_is_square", true));
        assertEquals("Circle", prefs.getString("5_battery_icon_shape", null));
        // Nothing is written for widget 6.
        assertFalse(prefs.contains("6_background_is_square"));
    }

    @Test
    public void previewAndWidgetRedrawAfterAChange() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // A real widget is created so the change broadcast has one to redraw.
        int id = shadowOf(manager).createWidget(NiceSimpleBatteryWidgetProvider.class, R.layout.nice_simple_battery_widget);
        NiceSimpleBatteryPreferenceActivity activity = open(id);
        TextView preview = (TextView) activity.findViewById(R.id.preview_battery_text);
        // No battery level is stored yet, so the preview shows -1.
        assertEquals("-1%", preview.getText().toString());

        click(activity, activity.findPreference(id + "_battery_text_format"));
        // Entry 1 of the format list is " %", as the asserts show.
        chooseItem(1);

        assertEquals("-1 %", preview.getText().toString());
        // The widget shows the same text, so WIDGET_PREF_UPDATE reached the provider and redrew
        // it.
        TextView widgetText = (TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.battery_text);
        assertEquals("-1 %", widgetText.getText().toString());
        // The preview background has been laid out with a width.
        assertTrue(activity.findViewById(R.id.preview_background).getWidth() > 0);
    }
}
