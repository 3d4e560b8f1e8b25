/*
 * Builds the HSV tab: three channel rows for hue 0..360 and saturation and value 0..100, the
 * dialog's shared hsvView preview, then an OK/Cancel row. createChannelRow registers the rows
 * under "H:", "S:" and "V:", which ChannelSeekListener reads in HSV mode to rebuild selectedColor.
 * OK hands selectedColor to the dialog's listener and dismisses; Cancel only dismisses.
 */
package com.renvetor.common;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

final class HsvTabFactory implements TabHost.TabContentFactory {

	final ColorPickerDialog dialog;

	HsvTabFactory(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final View createTabContent(String tag) {
		LinearLayout hsvContainer = new LinearLayout(dialog.getContext());
		hsvContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		hsvContainer.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout leftContainer = new LinearLayout(dialog.getContext());
		// Each button sits in its own weight-1 container, so the two share the row width equally.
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

		hsvContainer.addView(leftContainer);
		hsvContainer.addView(rightContainer);

		LinearLayout sliderContainer = new LinearLayout(dialog.getContext());
		sliderContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		sliderContainer.setOrientation(LinearLayout.VERTICAL);
		sliderContainer.setGravity(Gravity.CENTER);
		// The maxima match ChannelSeekListener's conversion, where hue progress is used as degrees
		// and S and V are divided by 100; false selects HSV mode.
		sliderContainer.addView(dialog.createChannelRow("H:", 360, false));
		sliderContainer.addView(dialog.createChannelRow("S:", 100, false));
		sliderContainer.addView(dialog.createChannelRow("V:", 100, false));
		// hsvView is the single instance made in onCreate and invalidated by ChannelSeekListener,
		// so it is added here rather than created.
		sliderContainer.addView(dialog.hsvView);

		sliderContainer.addView(hsvContainer);

		return sliderContainer;
	}
}
