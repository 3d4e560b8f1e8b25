/*
 * Moves a channel slider to the number typed in its field, within 0..maxValue.
 */
package com.renvetor.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SeekBar;
import android.widget.Toast;

import com.renvetor.nicesimplebattery.R;

final class ValueTextWatcher implements TextWatcher {

	final ColorPickerDialog dialog;
	final int maxValue;
	final SeekBar seekBar;

	ValueTextWatcher(ColorPickerDialog dialog, int maxValue, SeekBar seekBar) {
		this.dialog = dialog;
		this.maxValue = maxValue;
		this.seekBar = seekBar;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		try {
			// Each edit parses the full text. With maxValue 255, "200" sets progress 200, while
			// "300" shows a toast naming 255 and leaves the slider where it was. Empty or
			// non-numeric text is ignored.
			int value = Integer.parseInt(s.toString());
			if ( value >=0 && value <= maxValue ) {
				// Progress set here reaches ChannelSeekListener with fromUser false, so the field
				// is not rewritten.
				seekBar.setProgress(value);
			} else {
				Toast.makeText(dialog.getContext(), dialog.getContext().getString(R.string.color_picker_dialog_toast_value_cannot_be_larger_than) + " " + maxValue, Toast.LENGTH_SHORT).show();
			}
		} catch ( NumberFormatException nfe ) {
			// Non-numeric input is ignored
		}
	}
}
