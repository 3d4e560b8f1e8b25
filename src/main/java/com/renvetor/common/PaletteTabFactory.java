/*
 * Builds the saved-colors tab: the dialog's savedColors grid above a Load/Save button row, each
 * button wired to a listener that holds the dialog. The grid is the same instance onCreate fills
 * from preferences and onStop serializes, so swatches shown here are the ones persisted.
 */
package com.renvetor.common;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.renvetor.nicesimplebattery.R;

final class PaletteTabFactory implements TabHost.TabContentFactory {

	final ColorPickerDialog dialog;

	PaletteTabFactory(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final View createTabContent(String tag) {
		LinearLayout pickerContainer = new LinearLayout (dialog.getContext());
		// Wrap-content, vertical and centred, so the grid sits centred above the buttons.
		pickerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		pickerContainer.setOrientation(LinearLayout.VERTICAL);
		pickerContainer.setGravity(Gravity.CENTER);

		LinearLayout buttonRow = new LinearLayout(dialog.getContext());
		buttonRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout leftContainer = new LinearLayout(dialog.getContext());
		// Equal weights of 1 split the row in half between load and save. The buttons fill their
		// halves, and their padding is zeroed below.
		leftContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT, 1));

		LinearLayout rightContainer = new LinearLayout(dialog.getContext());
		rightContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT, 1));

		Button loadButton = new Button(dialog.getContext());
		loadButton.setText(dialog.getContext().getString(R.string.color_picker_dialog_load_color_button_text));
		// Loading is handled by ColorLoadClickListener and saving by ColorSaveClickListener; both
		// receive the dialog, not the grid.
		loadButton.setOnClickListener(new ColorLoadClickListener(dialog));
		loadButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		Button saveButton = new Button(dialog.getContext());
		saveButton.setText(dialog.getContext().getString(R.string.color_picker_dialog_save_color_button_text));
		saveButton.setOnClickListener(new ColorSaveClickListener(dialog));
		saveButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		loadButton.setPadding(0, 0, 0, 0);
		saveButton.setPadding(0, 0, 0, 0);

		leftContainer.addView(loadButton);
		rightContainer.addView(saveButton);

		buttonRow.addView(leftContainer);
		buttonRow.addView(rightContainer);

		// Children stack top to bottom in add order: grid first, then the button row.
		pickerContainer.addView(dialog.savedColors);
		pickerContainer.addView(buttonRow);

		return pickerContainer;
	}
}
