/*
 * Builds the RGB tab: red, green and blue channel rows, each 0..255, the dialog's shared rgbView
 * preview, then an OK/Cancel row. The rows register under "R:", "G:" and "B:" in the dialog's
 * seekBars. ChannelSeekListener in RGB mode feeds all three into Color.rgb, so 255, 128, 0 gives
 * an opaque color with those channel values. OK passes selectedColor to the dialog's listener and
 * dismisses; Cancel only dismisses.
 */
package com.renvetor.common;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

final class RgbTabFactory implements TabHost.TabContentFactory {

	final ColorPickerDialog dialog;

	RgbTabFactory(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final View createTabContent(String tag) {
		LinearLayout rgbContainer = new LinearLayout(dialog.getContext());
		rgbContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		rgbContainer.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout leftContainer = new LinearLayout(dialog.getContext());
		// Two weight-1 containers split the button row equally between OK and Cancel.
		leftContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT, 1));

		LinearLayout rightContainer = new LinearLayout(dialog.getContext());
		rightContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT, 1));

		Button okButton = new Button(dialog.getContext());
		okButton.setText(android.R.string.ok);
		okButton.setOnClickListener(new OkClickListener(dialog));
		okButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		Button cancelButton = new Button(dialog.getContext());
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setOnClickListener(new CancelClickListener(dialog));
		cancelButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		okButton.setPadding(0, 0, 0, 0);
		cancelButton.setPadding(0, 0, 0, 0);

		leftContainer.addView(okButton);
		rightContainer.addView(cancelButton);

		rgbContainer.addView(leftContainer);
		rgbContainer.addView(rightContainer);

		LinearLayout sliderContainer = new LinearLayout(dialog.getContext());
		sliderContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		sliderContainer.setOrientation(LinearLayout.VERTICAL);
		sliderContainer.setGravity(Gravity.CENTER);
		// true selects RGB mode in ChannelSeekListener, and 255 matches the 0..255 range Color.rgb
		// takes per channel.
		sliderContainer.addView(dialog.createChannelRow("R:", 255, true));
		sliderContainer.addView(dialog.createChannelRow("G:", 255, true));
		sliderContainer.addView(dialog.createChannelRow("B:", 255, true));
		// rgbView is the instance from onCreate that ChannelSeekListener invalidates on each
		// change; sliders, preview and buttons stack top to bottom.
		sliderContainer.addView(dialog.rgbView);

		sliderContainer.addView(rgbContainer);

		return sliderContainer;
	}
}
