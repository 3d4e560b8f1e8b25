/*
 * Click handler that closes the color picker dialog without passing any color to its listener.
 */
package com.renvetor.common;

import android.view.View;

final class ColorCancelClickListener implements View.OnClickListener {
    final ColorPickerDialog dialog;

    ColorCancelClickListener(ColorPickerDialog colorpickerdialog) {
        dialog = colorpickerdialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
