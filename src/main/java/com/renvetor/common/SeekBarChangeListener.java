/*
 * Turns seek bar movement into a SeekBarPreference value. Each progress change is snapped,
 * clamped, offered to the change listener, then persisted and shown; each release of the thumb
 * calls notifyChanged.
 */
package com.renvetor.common;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final SeekBarPreference preference;

    SeekBarChangeListener(SeekBarPreference seekbarpreference) {
        preference = seekbarpreference;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is an offset from minValue. It is rounded to the nearest multiple of
        // intervalValue, then clamped to min..max: with min 0 and interval 5, 12 gives 10 and 13
        // gives 15; with max 13, 13 gives 13.
        int newValue = progress + preference.minValue;
        if(preference.intervalValue != 1 && newValue % preference.intervalValue != 0)
            newValue = Math.round((float)newValue / (float)preference.intervalValue) * preference.intervalValue;
        if(newValue > preference.maxValue)
            newValue = preference.maxValue;
        else if(newValue < preference.minValue)
            newValue = preference.minValue;
        // If the change listener refuses the value, the bar moves back to the stored value, and
        // that value is persisted again.
        if(!preference.callChangeListener(Integer.valueOf(newValue))) {
            seekBar.setProgress(preference.value - preference.minValue);
            preference.persistInt(preference.value);
        } else {
            // Accepted values are stored and shown in valueView as textBefore, the number, then
            // textAfter.
            preference.persistInt(newValue);
            preference.value = newValue;
            preference.valueView.setText(preference.textBefore + String.valueOf(newValue) + preference.textAfter);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Dependents are notified once per release, not on every step.
        preference.notifyChanged();
    }
}
