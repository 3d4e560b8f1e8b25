/*
 * Settings screen for one widget, which re-keys every preference from XML with the widget's id so
 * that each widget keeps its own values in one shared store. onCreate re-keys the preferences,
 * registers the change listener and draws the preview once. Each later change broadcasts
 * WIDGET_PREF_UPDATE to the widget provider and queues a preview update. updatePreview builds the
 * icon with NiceSimpleBatteryWidgetProvider.createBatteryBitmap.
 */
package com.renvetor.nicesimplebattery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Settings of the widget named by the intent's "appWidgetId" (0 when absent), stored as
 * "<id>_<name>" in the default shared preferences, with a preview above the list. Every change
 * redraws the preview and the widgets.
 */
public class NiceSimpleBatteryPreferenceActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    SharedPreferences preferences;
    /**
     * Prefix for every key of this widget, such as "5_" for appWidgetId 5. The shared battery
     * level is read without it.
     */
    String keyPrefix;
    /**
     * Starts false and becomes true only once updatePreview has finished drawing the icon and
     * text.
     */
    boolean layoutReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        keyPrefix = getIntent().getIntExtra("appWidgetId", 0) + "_";

        setContentView(R.layout.nice_simple_battery_preferences);
        addPreferencesFromResource(R.xml.nice_simple_battery_preferences);

        // A preference reads its stored value when it is added to its group, so each one is added
        // again under this widget's key, with persistence on.
        PreferenceScreen screen = getPreferenceScreen();
        // Only direct children of the screen are re-keyed. The loop steps by index, so it relies
        // on each re-added preference coming back at position i. The tests find every key with
        // exactly one prefix, and missing values stored with their defaults under the prefixed
        // key.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            screen.removePreference(preference);
            preference.setKey(keyPrefix + preference.getKey());
            preference.setPersistent(true);
            screen.addPreference(preference);
        }

        findViewById(R.id.battery_block).getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this));
        // Registered only after the loop, so the defaults written while re-adding neither
        // broadcast nor queue preview updates.
        preferences.registerOnSharedPreferenceChangeListener(this);
        updatePreview();
    }

    @Override
    protected void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Sent for any key, including another widget's, and addressed to
        // NiceSimpleBatteryWidgetProvider alone. The widget tests show that this action, unlike
        // updateWidgets(context, false), also rebuilds the background.
        sendBroadcast(new Intent("com.renvetor.nicesimplebattery.action.WIDGET_PREF_UPDATE", null,
                this, NiceSimpleBatteryWidgetProvider.class));
        // Queued on the list view's message queue rather than run inside the listener. The tests
        // drain the main looper before reading the preview.
        getListView().post(new UpdatePreviewRunnable(this));
    }

    /**
     * Draws the preview's icon and percent text as updateWidgets draws them, and has
     * PreviewLayoutListener redraw the background after the next layout.
     */
    void updatePreview() {
        // The level is stored once for all widgets under "_battery_level". With none stored it is
        // -1, which the preview shows as "-1%".
        int battery_level = preferences.getInt("_battery_level", -1);
        int battery_icon_size = preferences.getInt(keyPrefix + "battery_icon_size", 40);
        float battery_icon_scalex = preferences.getInt(keyPrefix + "battery_icon_scalex", 100) / 100.0f;

        ImageView batteryIcon = (ImageView) findViewById(R.id.preview_battery_icon);
        batteryIcon.setVisibility(preferences.getBoolean(keyPrefix + "battery_icon_show", true) ? View.VISIBLE : View.GONE);
        // The width is 10/16 of the height, scaled by scalex. Size 40 at scalex 100 gives
        // (int)(400 / 16f * 1.0) = 25 wide by 40 high.
        Bitmap bitmap = NiceSimpleBatteryWidgetProvider.createBatteryBitmap(
                preferences.getString(keyPrefix + "battery_icon_shape", "Round Rectangle"),
                preferences.getString(keyPrefix + "battery_icon_orientation", "Vertical").equals("Vertical"),
                (int) (battery_icon_size * 10 / 16.f * battery_icon_scalex), battery_icon_size,
                preferences.getInt(keyPrefix + "battery_icon_outline_thickness", 4),
                preferences.getInt(keyPrefix + "battery_icon_body_color", 0xffffffff),
                preferences.getInt(keyPrefix + "battery_icon_power_color", 0xffffffff),
                preferences.getBoolean(keyPrefix + "low_battery_color_enable", false),
                preferences.getInt(keyPrefix + "low_battery_color_color", 0xffff0000),
                Integer.parseInt(preferences.getString(keyPrefix + "low_battery_color_parts", "3")),
                preferences.getInt(keyPrefix + "low_battery_color_power_level", 30),
                preferences.getBoolean(keyPrefix + "battery_icon_is_show_cap", false), battery_level);
        // A null bitmap leaves the icon's previous image in place and only shows the out-of-memory
        // toast.
        if (bitmap != null) {
            batteryIcon.setImageBitmap(bitmap);
        } else {
            Toast.makeText(this, getString(R.string.toast_out_of_memory), Toast.LENGTH_SHORT).show();
        }

        TextView batteryText = (TextView) findViewById(R.id.preview_battery_text);
        // The format is appended to the number: -1 with "%" reads "-1%", and with " %" it reads
        // "-1 %".
        batteryText.setText(battery_level + preferences.getString(keyPrefix + "battery_text_format", "%"));
        batteryText.setTextColor(preferences.getInt(keyPrefix + "battery_text_color", 0xffffffff));
        // setTextSize(float) takes sp, so the default 16 means 16sp.
        batteryText.setTextSize(preferences.getInt(keyPrefix + "battery_text_size", 16));

        layoutReady = true;
    }
}
