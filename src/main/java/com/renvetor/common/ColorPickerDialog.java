/*
 * Builds a four-tab color picker dialog in code: a palette, RGB sliders, HSV sliders and a
 * saved-colors grid. Tab factories and listeners keep a reference to the dialog and read or write
 * its package fields directly, mainly selectedColor, the seekBars and textFields maps and the
 * preview views. onCreate creates the palette, grid and preview views before adding tabs, because
 * the factories insert those same instances. Saved swatches and the last tab come from default
 * shared preferences on create and are written back in onStop.
 */
package com.renvetor.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renvetor.nicesimplebattery.R;

import java.util.HashMap;

public final class ColorPickerDialog extends Dialog {

	ColorPickerView palette;
	SwatchGridView savedColors;

	TabHost tabHost;

	ColorSelectionListener listener;
	int initialColor;

	int	parentWidth;
	int parentHeight;
	float density;

	final String className = getClass().getName();

	/**
	 * Fallback tab bar height and top content padding, used when the tab buttons report no fixed
	 * height; onCreate overwrites both when they do.
	 */
	int tabHeight = 50;
	int tabBarHeight = 60;

	ColorCompareView rgbView; // Color preview of the RGB tab
	ColorCompareView hsvView; // Color preview of the HSV tab

	private SharedPreferences prefs = null;

	/**
	 * Channel sliders and text fields, keyed by row label such as "R:" or "H:".
	 */
	HashMap<String, SeekBar> seekBars = new HashMap<>(3);
	/**
	 * Both maps are shared by the RGB and HSV tabs, whose labels differ; building a row again with
	 * the same label replaces the earlier entry.
	 */
	HashMap<String, EditText> textFields = new HashMap<>(3);

	int activeTab = 0; // 0 = color picking, 1 = RGB, 2 = HSV, 3 = saved colors

	/**
	 * Written by the channel sliders and by loadSelectedColor, and read by OkClickListener when
	 * the user confirms.
	 */
	public int selectedColor;
	int viewWidth;
	int viewHeight;
	int spare;

	public ColorPickerDialog(Context context, ColorSelectionListener listener, int initialColor, int parentWidth, int parentHeight) {
		super(context);
		this.listener = listener;
		this.initialColor = initialColor;
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since window features cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Create color palette view
		palette = new ColorPickerView(this, getContext()); 
		palette.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		savedColors = new SwatchGridView(this, getContext());
		savedColors.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Color compare views
		rgbView = new ColorCompareView(this, getContext());
		rgbView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		hsvView = new ColorCompareView(this, getContext());
		hsvView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		// TabHost and its two contained views
		tabHost = new TabHost(getContext(), null);
		// tabHost.setup() finds the tab widget and content frame by these framework IDs, so the
		// IDs must be set first, and setup() must run before any addTab.
		tabHost.setId(android.R.id.tabhost);
		TabWidget tabWidget = new TabWidget(getContext(), null);
		tabWidget.setId(android.R.id.tabs);
		tabHost.addView(tabWidget);
		FrameLayout tabContent = new FrameLayout(getContext());
		tabContent.setId(android.R.id.tabcontent);
		tabHost.addView(tabContent);

		tabHost.setup();

		// TabSpecs
		TabHost.TabSpec pickSpec = tabHost.newTabSpec("color_picking_tab");
		pickSpec.setIndicator(getContext().getString(R.string.color_picker_dialog_pick_a_color_tab_text));
		pickSpec.setContent(new PickingTabFactory(this));

		TabHost.TabSpec paletteSpec = tabHost.newTabSpec("palette_tab");
		paletteSpec.setIndicator(getContext().getString(R.string.color_picker_dialog_save_load_colors_tab_text));
		paletteSpec.setContent(new PaletteTabFactory(this));

		TabHost.TabSpec rgbSpec = tabHost.newTabSpec("rgb_tab");
		rgbSpec.setIndicator("RGB");
		rgbSpec.setContent(new RgbTabFactory(this));

		TabHost.TabSpec hsvSpec = tabHost.newTabSpec("hsv_tab");
		hsvSpec.setIndicator("HSV");
		hsvSpec.setContent(new HsvTabFactory(this));

		// Tab indices match activeTab: 0 pick, 1 RGB, 2 HSV, 3 saved colors
		tabHost.addTab(pickSpec);
		tabHost.addTab(rgbSpec);
		tabHost.addTab(hsvSpec);
		tabHost.addTab(paletteSpec);

		// Set proper tab and tweak tab button sizes
		tabHost.setCurrentTab(0);
		tabWidget.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// A fixed-height tab button is shrunk to 66%, so 60 becomes (int)39.6 = 39, and that value
		// becomes tabBarHeight. FILL_PARENT and WRAP_CONTENT heights are left alone. tabBarHeight
		// then pads the top of tabContent, because TabHost is a FrameLayout and would otherwise
		// draw the content under the tab bar.
		for ( int i = 0 ; i < tabHost.getTabWidget().getChildCount(); i++ ) {
			View child = tabHost.getTabWidget().getChildAt(i);
			if ( child != null ) {
				child.setPadding(0,0,0,0);
				if ( child.getLayoutParams().height != ViewGroup.LayoutParams.FILL_PARENT && child.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT ) {
					child.getLayoutParams().height = (int) ( child.getLayoutParams().height * 0.66 ) ;
					tabBarHeight = child.getLayoutParams().height;
					tabHeight = tabBarHeight;
				}
				View title = child.findViewById(android.R.id.title);
				if ( title != null && title instanceof TextView ) {
					((TextView)title).setGravity(Gravity.CENTER);
					((TextView)title).setSingleLine(false);
					title.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
					title.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
			}
		}

		// Adjust content padding
		tabContent.setPadding(0, tabBarHeight, 0, 0);

		// Set TabHost layout and services
		tabHost.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Attached before the closing setCurrentTab(activeTab), so the tab restore goes through
		// this listener.
		tabHost.setOnTabChangedListener(new ColorTabChangeListener(this));

		layout.addView(tabHost);

		setContentView(layout);

		// Needs savedColors to exist. It also sets prefs and activeTab, so it must run before the
		// final tab switch and before onStop can save anything.
		loadSavedColors();

		tabHost.setCurrentTab(activeTab);
	}

	@Override
	protected final void onStop() {
		super.onStop();
		// prefs is set only by loadSavedColors; commit writes synchronously, under the same keys
		// loadSavedColors reads.
		if ( prefs != null ) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("color_picker_dialog_saved_colors", savedColors.serialize());
			editor.putInt("color_picker_dialog_last_active_tab", activeTab);
			editor.commit();
		}
	}

	/**
	 * Builds one label, slider and number field row for 0..maxValue, cross-wires slider and field
	 * through ChannelSeekListener and ValueTextWatcher, and registers both under labelStr.
	 */
	final LinearLayout createChannelRow(String labelStr, int maxValue, boolean isRGB) {
		// Setup a row for a single color channel
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setPadding(6, 6, 6, 6);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		TextView label = new TextView(getContext());
		label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		label.setPadding(0, 0, 6, 0);
		label.setText(labelStr);

		SeekBar seekBar = new SeekBar(getContext());
		// Zero width with weight 1 lets the slider take all the width the label and field leave.
		seekBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		seekBar.setPadding(0, 0, 6, 0);
		seekBar.setMax(maxValue);

		EditText value = new EditText(getContext());
		value.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		value.setPadding(0, 0, 6, 0);
		value.setText("128");
		value.setMinEms(2);
		value.setMaxEms(4);
		value.setSingleLine();
		value.setInputType(InputType.TYPE_CLASS_NUMBER);
		value.setGravity(Gravity.CENTER);

		// Listeners are attached after setMax and setText("128"), so those setup calls fire no
		// callbacks.
		seekBar.setOnSeekBarChangeListener(new ChannelSeekListener(this, value, isRGB));
		value.addTextChangedListener(new ValueTextWatcher(this, maxValue, seekBar));

		layout.addView(label);
		layout.addView(seekBar);
		layout.addView(value);

		seekBars.put(labelStr, seekBar);
		textFields.put(labelStr, value);

		// Make sure text field isn't focused at start
		layout.setFocusableInTouchMode(true); 
		layout.requestFocus();

		value.setEnabled(true);
		seekBar.setEnabled(true);

		return layout;
	}

	// Takes the color chosen in the saved colors grid into the picker and returns to the active tab
	static void loadSelectedColor(ColorPickerDialog dialog) {
		dialog.selectedColor = dialog.savedColors.getSelectedColor();
		dialog.palette.setColor(dialog.selectedColor);
		dialog.tabHost.setCurrentTab(dialog.activeTab);
		// The palette is invalidated after the tab switch so it draws the newly loaded color.
		dialog.palette.invalidate();
	}

	static void saveColor(ColorPickerDialog dialog) {
		// Delegates to savedColors.applyCurrentColor, then invalidates the grid so its next draw
		// reflects the change.
		dialog.savedColors.applyCurrentColor();
		dialog.savedColors.invalidate();
	}

	/**
	 * Sets viewWidth to a fixed 340 and returns it, so a caller can assign and use the size in one
	 * expression.
	 */
	static int resetViewWidth(ColorPickerDialog dialog) {
		dialog.viewWidth = 340;
		return 340;
	}

	static int resetViewHeight(ColorPickerDialog dialog) {
		dialog.viewHeight = 340;
		return 340;
	}

	private void loadSavedColors() {

		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		activeTab = prefs.getInt("color_picker_dialog_last_active_tab", 0);
		// An out-of-range stored index falls back to 0, so setCurrentTab always gets one of the
		// four tabs.
		if ( activeTab < 0 || activeTab > 3 )
			activeTab = 0;

		String saved = prefs.getString("color_picker_dialog_saved_colors", "");

		if ( saved.equals("") )
			return;

		// First value is the number of saved colors, followed by the colors
		String[] values = saved.split(",");

		// The format is "count,c1,c2,...". "2,5,7" gives swatchCount 2, and 2 + 1 <= 3 values, so
		// swatch 0 = 5 and swatch 1 = 7. "5,1,2" claims more colors than it holds and loads none.
		// A count of 0 or below loads none.
		try {
			int swatchCount = Integer.parseInt(values[0]);

			if ( swatchCount + 1 <= values.length ) {
				for ( int i = 1; i <= swatchCount; i++ ) {
					savedColors.setColorAt(i - 1, Integer.parseInt(values[i]));
				}
			}
		} catch ( NumberFormatException e ) {
			// A bad number stops loading at that entry; swatches already set stay, and the dialog
			// still opens.
			e.printStackTrace();
		}
	}

	/**
	 * Static, but ChannelSeekListener calls it through its dialog reference to show slider
	 * progress as decimal text.
	 */
	public static void setTextValue(EditText field, int value) {
		field.setText(Integer.toString(value));
	}

}
