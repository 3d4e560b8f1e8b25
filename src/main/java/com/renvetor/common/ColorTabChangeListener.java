/*
 * Keeps the tabs in step with dialog.selectedColor: it records the chosen tab in activeTab (0
 * picker, 1 RGB, 2 HSV) and loads the selection into that tab's text fields or into the picker.
 */
package com.renvetor.common;

import android.graphics.Color;
import android.widget.TabHost;

final class ColorTabChangeListener implements TabHost.OnTabChangeListener {
    final ColorPickerDialog dialog;

    ColorTabChangeListener(ColorPickerDialog colorpickerdialog) {
        dialog = colorpickerdialog;
    }

    @Override
    public final void onTabChanged(String tabId) {
        if (tabId.equals("rgb_tab")) {
            dialog.activeTab = 1;
            int r = Color.red(dialog.selectedColor);
            int g = Color.green(dialog.selectedColor);
            int b = Color.blue(dialog.selectedColor);
            // textFields must hold entries under these exact label keys, or get returns null here.
            dialog.textFields.get("R:").setText(Integer.toString(r));
            dialog.textFields.get("G:").setText(Integer.toString(g));
            dialog.textFields.get("B:").setText(Integer.toString(b));
        } else if (tabId.equals("hsv_tab")) {
            dialog.activeTab = 2;
            float hsv[] = new float[3];
            Color.colorToHSV(dialog.selectedColor, hsv);
            int h = (int) hsv[0];
            // Hue is truncated to whole degrees, and saturation and value to whole percents: 0.555
            // becomes 55.
            int s = (int) (hsv[1] * 100F);
            int v = (int) (hsv[2] * 100F);
            dialog.textFields.get("H:").setText(Integer.toString(h));
            dialog.textFields.get("S:").setText(Integer.toString(s));
            dialog.textFields.get("V:").setText(Integer.toString(v));
        } else if (tabId.equals("color_picking_tab")) {
            dialog.activeTab = 0;
            // setColor does not redraw, so invalidate follows it.
            dialog.palette.setColor(dialog.selectedColor);
            dialog.palette.invalidate();
        }
    }
}
