/*
 * Builds the first tab: the dialog's palette view above an OK/Cancel row. Its buttons use
 * ColorOkClickListener and ColorCancelClickListener, not the OkClickListener and
 * CancelClickListener used by the RGB and HSV tabs.
 */
package com.renvetor.common;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

final class PickingTabFactory implements TabHost.TabContentFactory {

	final ColorPickerDialog dialog;

	PickingTabFactory(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final View createTabContent(String tag) {
		LinearLayout pickerContainer = new LinearLayout (dialog.getContext());
		// Wrap-content and centred, so the container sizes itself around the palette, whose own
		// layout params are also wrap-content.
		pickerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		pickerContainer.setOrientation(LinearLayout.VERTICAL);
		pickerContainer.setGravity(Gravity.CENTER);

		LinearLayout buttonRow = new LinearLayout(dialog.getContext());
		buttonRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout leftContainer = new LinearLayout(dialog.getContext());
		// Weight-1 containers give each button half the row, and FILL_PARENT on the buttons fills
		// that half.
		leftContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT, 1));

		LinearLayout rightContainer = new LinearLayout(dialog.getContext());
		rightContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT, 1));

		Button okButton = new Button(dialog.getContext());
		okButton.setText(android.R.string.ok);
		okButton.setOnClickListener(new ColorOkClickListener(dialog));
		okButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		Button cancelButton = new Button(dialog.getContext());
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setOnClickListener(new ColorCancelClickListener(dialog));
		cancelButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// Zero padding lets each button fill its cell edge to edge.
		okButton.setPadding(0, 0, 0, 0);
		cancelButton.setPadding(0, 0, 0, 0);

		leftContainer.addView(okButton);
		rightContainer.addView(cancelButton);

		buttonRow.addView(leftContainer);
		buttonRow.addView(rightContainer);

		// palette is the instance created in onCreate and updated by loadSelectedColor from the
		// saved grid, so this tab shows that color after a load.
		pickerContainer.addView(dialog.palette);
		pickerContainer.addView(buttonRow);

		return pickerContainer;
	}
}
