/*
 * On click, opens the preference screen for the widget id carried in the dialog activity's intent,
 * using 0 when it has none, and finishes the dialog so it leaves the back stack.
 */
package com.renvetor.nicesimplebattery;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {

    final NiceSimpleBatteryDialogActivity activity;

    SettingsClickListener(final NiceSimpleBatteryDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent pref_intent = new Intent(activity, NiceSimpleBatteryPreferenceActivity.class);
        pref_intent.putExtra("appWidgetId", activity.getIntent().getIntExtra("appWidgetId", 0));
        activity.startActivity(pref_intent);
        activity.finish();
    }
}
