package com.renvetor.common;

import android.view.View;

// Used by button in rgb/hsv tabs to cancel
final class CancelClickListener implements View.OnClickListener {

	final ColorPickerDialog dialog;

	CancelClickListener(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// Closes without reporting any color to the listener.
		dialog.dismiss();
	}
}
