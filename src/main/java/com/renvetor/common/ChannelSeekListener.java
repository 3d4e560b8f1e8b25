/*
 * Keeps the dialog's chosen color in step with one channel slider: each progress change recomputes
 * selectedColor from all three sliders of its mode, read from the dialog's seekBars map by row
 * label, then redraws that mode's preview view.
 */
package com.renvetor.common;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.SeekBar;

final class ChannelSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ColorPickerDialog dialog;
	final EditText valueField;
	final boolean rgbMode;

	ChannelSeekListener(ColorPickerDialog dialog, EditText value, boolean rgbMode) {
		this.dialog = dialog;
		this.valueField = value;
		this.rgbMode = rgbMode;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags rewrite the text field; progress set by ValueTextWatcher arrives with
		// fromUser false, so typed text is not echoed back into the field.
		if ( fromUser ) {
			// Update value label to new value
			dialog.setTextValue(valueField, progress);
		}

		if ( rgbMode ) {
			// Skips the update until the first row of this mode is registered in seekBars.
			if ( dialog.seekBars.get("R:") != null ) {
				// Setup selectedColor using current slider values
				dialog.selectedColor = Color.rgb(
						dialog.seekBars.get("R:").getProgress(),
						dialog.seekBars.get("G:").getProgress(),
						dialog.seekBars.get("B:").getProgress());
				dialog.rgbView.invalidate(); // Force redraw on the RGB view
			}
		} else {
			if ( dialog.seekBars.get("H:") != null ) {
				// Hue progress is used directly as degrees 0..360, while S and V progress 0..100
				// is scaled to 0..1, so progress 50 becomes 0.5f.
				dialog.selectedColor = Color.HSVToColor(new float[]{
						dialog.seekBars.get("H:").getProgress(),
						dialog.seekBars.get("S:").getProgress() / 100f,
						dialog.seekBars.get("V:").getProgress() / 100f
				});
				dialog.hsvView.invalidate(); // Force redraw on the HSV view
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
