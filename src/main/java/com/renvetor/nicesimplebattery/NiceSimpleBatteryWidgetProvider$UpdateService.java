package com.renvetor.nicesimplebattery;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * BATTERY_CHANGED reaches only receivers registered at runtime, so this service keeps one
 * registered while widgets exist.
 */
public class NiceSimpleBatteryWidgetProvider$UpdateService extends Service {

    private final String className = this.getClass().getName();
    NiceSimpleBatteryWidgetProvider$BatteryChangedBroadcastReceiver batteryReceiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStart runs on every startService call; the null check keeps a single registration.
        if(this.batteryReceiver == null) {
            this.batteryReceiver = new NiceSimpleBatteryWidgetProvider$BatteryChangedBroadcastReceiver();
            IntentFilter batteryFilter = new IntentFilter();
            batteryFilter.addAction("android.intent.action.BATTERY_CHANGED");
            this.registerReceiver(this.batteryReceiver, batteryFilter);
        }

    }

    @Override
    public void onDestroy() {
        if(this.batteryReceiver != null) {
            this.unregisterReceiver(this.batteryReceiver);
        }

    }
}
