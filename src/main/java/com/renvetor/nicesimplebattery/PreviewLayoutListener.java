/*
 * Draws the settings screen's background preview once the preview block has been laid out. On each
 * global layout it acts only while the activity's layoutReady flag is set, clearing it first, so
 * later layout passes draw nothing until the flag is set again. It sizes a background bitmap to
 * the measured battery_block, builds it from the current widget's prefixed preferences with the
 * widget's own createBackgroundBitmap, and toasts when memory runs out.
 */
package com.renvetor.nicesimplebattery;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final NiceSimpleBatteryPreferenceActivity activity;

    PreviewLayoutListener(final NiceSimpleBatteryPreferenceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        if (activity.layoutReady) {
            activity.layoutReady = false;
            LinearLayout battery_block = (LinearLayout) activity.findViewById(R.id.battery_block);
            int battery_block_layout_width = battery_block.getWidth();
            int battery_block_layout_height = battery_block.getHeight();

            boolean is_square = activity.preferences.getBoolean(activity.keyPrefix + "background_is_square", true);
            ImageView previewBackground = (ImageView) activity
                    .findViewById(R.id.preview_background);
            Bitmap previewBackgroundBitmap = NiceSimpleBatteryWidgetProvider
                    .createBackgroundBitmap(
                            activity.preferences.getInt(activity.keyPrefix + "background_color",
                                    0xff5d7179),
                            (int) (activity.preferences.getInt(
                                    activity.keyPrefix + "background_opacity", 30) / 100.0f * 255.0f),
                            activity.preferences.getInt(activity.keyPrefix + "background_corner_roundness", 0),
                            is_square ? battery_block_layout_height : battery_block_layout_width,
                            battery_block_layout_height
                    );
            if (previewBackgroundBitmap != null) {
                previewBackground.setImageBitmap(previewBackgroundBitmap);
            } else {
                Toast.makeText(activity, activity.getString(R.string.toast_out_of_memory),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
