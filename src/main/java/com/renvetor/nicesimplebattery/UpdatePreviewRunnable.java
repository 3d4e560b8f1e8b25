/*
 * Wraps the activity's updatePreview call in a Runnable, so a preview refresh can be queued or
 * deferred like any other task.
 */
package com.renvetor.nicesimplebattery;

final class UpdatePreviewRunnable implements Runnable {

    final NiceSimpleBatteryPreferenceActivity activity;

    UpdatePreviewRunnable(final NiceSimpleBatteryPreferenceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.updatePreview();
    }
}
