package com.renvetor.nicesimplebattery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the last percent and status in preferences, writing them only when one changes. It redraws
 * all widgets on every broadcast.
 */
public class NiceSimpleBatteryWidgetProvider$BatteryChangedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if(prefs != null) {
                int oldBatteryLevel = prefs.getInt("_battery_level", -1);
                int oldBatteryStatus = prefs.getInt("_battery_status", -1);
                int level = intent.getIntExtra("level", 0);
                int newBatteryStatus = intent.getIntExtra("status", 1);
                int scale = intent.getIntExtra("scale", 100);
                // A scale of 0 or less would divide by zero or give a negative percent, so 100 is
                // used instead.
                if(scale <= 0) {
                    scale = 100;
                }

                // Integer percent, truncated: level 3 of scale 4 gives 75.
                int newBatteryLevel = 100 * level / scale;
                if(oldBatteryLevel != newBatteryLevel || oldBatteryStatus != newBatteryStatus) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("_battery_level", newBatteryLevel);
                    editor.putInt("_battery_status", newBatteryStatus);
                    // commit() is synchronous, so the updateWidgets call below reads the new
                    // level.
                    editor.commit();
                }

                NiceSimpleBatteryWidgetProvider.updateWidgets(context, false);
            }
        }

    }
}
