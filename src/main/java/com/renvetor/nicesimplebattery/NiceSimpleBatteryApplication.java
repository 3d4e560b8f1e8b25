/*
 * Application subclass that initialises ACRA in onCreate, after the base call. Crash reporting is
 * therefore set up once per process, before any activity or service of the app runs.
 */
package com.renvetor.nicesimplebattery;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Starts ACRA, which ColorPickerView reports to. No form URI or mail address is set, so reports
 * are sent nowhere.
 */
@ReportsCrashes
public class NiceSimpleBatteryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);
    }
}
