package com.renvetor.common;

import android.view.View;

// Used by button in rgb/hsv tabs to pick color
final class OkClickListener implements View.OnClickListener {

	final ColorPickerDialog dialog;

	OkClickListener(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Passes the color built by the sliders to the dialog's listener, then closes.
	 */
	@Override
	public final void onClick(View view) {
		dialog.listener.onColorSelected(dialog.selectedColor);
		dialog.dismiss();
	}
}
