/*
 * Positive-button handler that moves the seek bar to the typed value; the bar's change listener
 * then snaps, stores and displays it.
 */
package com.renvetor.common;

import android.content.DialogInterface;
import android.widget.EditText;

final class SeekBarOkListener implements DialogInterface.OnClickListener {
    final SeekBarValueClickListener valueClickListener;
    final EditText input;

    SeekBarOkListener(SeekBarValueClickListener seekbarvalueclicklistener, EditText edittext) {
        super();
        valueClickListener = seekbarvalueclicklistener;
        input = edittext;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        SeekBarPreference preference = valueClickListener.preference;
        try {
            // progress is the entered value relative to the minimum
            int setTo = Integer.parseInt(input.getText().toString().trim()) - preference.minValue;
            // Clamp to the bar's 0..max-min range: with min 10 and max 50, typing 70 gives 60,
            // which is capped at 40, so the bar shows 50.
            if(setTo < 0)
                setTo = 0;
            if(setTo > preference.maxValue - preference.minValue)
                setTo = preference.maxValue - preference.minValue;
            preference.seekBar.setProgress(setTo);
        } catch(NumberFormatException e) {
        	// ignore 
        }
    }

}
