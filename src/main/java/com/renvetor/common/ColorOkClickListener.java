/*
 * Click handler that passes the dialog's selectedColor to its listener first, then dismisses the
 * dialog.
 */
package com.renvetor.common;

import android.view.View;

final class ColorOkClickListener implements View.OnClickListener {
    final ColorPickerDialog dialog;

    ColorOkClickListener(ColorPickerDialog colorpickerdialog) {
        dialog = colorpickerdialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.listener.onColorSelected(dialog.selectedColor);
        dialog.dismiss();
    }
}
