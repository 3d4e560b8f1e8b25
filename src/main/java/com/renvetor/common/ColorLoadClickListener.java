/*
 * Click listener bound at construction to one ColorPickerDialog. A press on its view calls the
 * dialog's static loadSelectedColor, so all of the behaviour lives in the dialog.
 */
package com.renvetor.common;

import android.view.View;

final class ColorLoadClickListener implements View.OnClickListener {
    final ColorPickerDialog dialog;

    ColorLoadClickListener(ColorPickerDialog colorpickerdialog) {
        dialog = colorpickerdialog;
    }

    @Override
    public final void onClick(View v) {
        // Hands the click to the dialog; this listener keeps no state.
        ColorPickerDialog.loadSelectedColor(dialog);
    }
}
