/*
 * A preference that places a SeekBar under the summary text and shows the current value, wrapped
 * in optional prefix and suffix text, in the widget frame. One SeekBar is built from the XML
 * attributes at construction. It is moved into each row view the framework creates or binds, which
 * is found again by fixed view IDs. The bar runs from 0 to maxValue - minValue, with value offset
 * by minValue; SeekBarChangeListener and SeekBarValueClickListener receive this preference.
 */
package com.renvetor.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends Preference {

	private final String className = getClass().getName();

	SeekBar seekBar;

	int maxValue = 100;
	int minValue = 0;
	int intervalValue = 1;

	int value = 50;

	TextView valueView;

	private LinearLayout seekBarRow;

	String textBefore = "";
	String textAfter = "";

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}


	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}


	/**
	 * Reads bounds, step and texts from the custom XML namespace, keeping the field defaults when
	 * an attribute is absent.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		maxValue = attrs.getAttributeIntValue(
				"http://schemas.renvetor.com/apk/res/android",
				"seek_bar_max",
				maxValue);

		minValue = attrs.getAttributeIntValue(
				"http://schemas.renvetor.com/apk/res/android",
				"seek_bar_min",
				minValue);

		intervalValue = attrs.getAttributeIntValue(
				"http://schemas.renvetor.com/apk/res/android",
				"seek_bar_interval",
				intervalValue);

		textBefore = SeekBarPreference.readStringAttribute(
				attrs,
				"http://schemas.renvetor.com/apk/res/android",
				"text_before_value",
				textBefore);

		textAfter = SeekBarPreference.readStringAttribute(
				attrs, 
				"http://schemas.renvetor.com/apk/res/android",
				"text_after_value",
				textAfter);

		// attrs also go to the SeekBar so its standard attributes apply. The range is offset, so
		// min 10 and max 60 give a bar of 0..50.
		seekBar = new SeekBar(context, attrs);
		seekBar.setMax(maxValue - minValue);
		seekBar.setOnSeekBarChangeListener( new SeekBarChangeListener(this) );
	}

	private static String readStringAttribute(AttributeSet attr, String namespace, String name, String defaultValue) {
		String value = attr.getAttributeValue(namespace, name);
		// getAttributeValue returns null for a missing attribute, which is replaced by the
		// default.
		if ( value == null ) {
			value = defaultValue;
		}
		return value;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		ViewGroup view = (ViewGroup) super.onCreateView(parent);
		ViewGroup widgetframe = (ViewGroup)view.findViewById(android.R.id.widget_frame);

		valueView = new TextView(getContext());
		valueView.setGravity(Gravity.RIGHT);
		// Fixed IDs let onBindView find the value text and slider row again in whatever row view
		// it is given.
		valueView.setId(3333331);

		seekBarRow = new LinearLayout(getContext());
		seekBarRow.setId(3333332);

		// A view can have only one parent, so the shared seekBar is detached from any previous row
		// before being added here.
		ViewParent parent2 = seekBar.getParent();
		if ( seekBarRow != parent2 ) {
			if ( parent2 != null ) {
				((ViewGroup) parent2).removeView(seekBar);
			}
			seekBarRow.addView(seekBar, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Set the width of the right (value) view
		widgetframe.addView(valueView);
		widgetframe.setVisibility(LinearLayout.VISIBLE);
		float density = getContext().getResources().getDisplayMetrics().density;
		// 40 dp rounded to pixels: at density 1.5, 40 * 1.5 + 0.5 = 60.5 gives a 60 px minimum
		// size.
		int width = (int) (40 * density + 0.5f);
		int height = (int) (40 * density + 0.5f);
		widgetframe.setMinimumWidth(width);
		widgetframe.setMinimumHeight(height);
		widgetframe.setOnClickListener(createClickListener());

		// The summary's parent decides placement. A LinearLayout gets the row appended; anything
		// else is cast to RelativeLayout and the row is placed below the summary.
		ViewParent model = view.findViewById(android.R.id.summary).getParent();

		if ( model instanceof LinearLayout ) {
			LinearLayout modelLayout = (LinearLayout)model;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			seekBarRow.setLayoutParams(params);
			modelLayout.addView(seekBarRow);
		} else {
			RelativeLayout modelLayout = (RelativeLayout)model;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, android.R.id.summary);
			seekBarRow.setLayoutParams(params);
			modelLayout.addView(seekBarRow);
		}

		return view;
	}

	@Override
	public void onBindView(View view) {

		super.onBindView(view);

		// move our seekbar to the new view we've been given
		ViewParent oldContainer = seekBar.getParent();
		seekBarRow = (LinearLayout) view.findViewById(3333332);
		// The bar is moved only when it belongs to a different row. That row is emptied first, and
		// the new view's value text gets a fresh click listener.
		if ( oldContainer != seekBarRow ) {
			if ( oldContainer != null )
				((ViewGroup)oldContainer).removeView(seekBar);
			seekBarRow.removeAllViews();
			seekBarRow.addView(seekBar, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// pick up the value view of the new view
			valueView = (TextView)view.findViewById(3333331);
			valueView.setOnClickListener(createClickListener());
		}

		// set right value view's text according to current value
		ViewGroup container = (ViewGroup) view;
		valueView = (TextView) container.findViewById(3333331);
		// The label is prefix + value + suffix, so "" + 50 + "%" shows "50%". Progress is value -
		// minValue, so value 35 with min 10 puts the bar at 25.
		valueView.setText(textBefore + String.valueOf(value) + textAfter);

		seekBar.setProgress(value - minValue);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// 33 is used when the default-value attribute is absent.
		return a.getInt(index, 33);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// On restore the persisted int wins, falling back to value. Otherwise the default is
		// adopted and persisted at once.
		if ( restore ) {
			value = getPersistedInt(value);
		} else {
			value = (Integer) defaultValue;
			persistInt(value);
		}
	}

	// These overrides open Preference's protected calls to SeekBarChangeListener.
	@Override
	protected boolean persistInt(int value) {
		return super.persistInt(value);
	}

	@Override
	protected boolean callChangeListener(Object newValue) {
		return super.callChangeListener(newValue);
	}

	@Override
	protected void notifyChanged() {
		super.notifyChanged();
	}

	private View.OnClickListener createClickListener() {
		return new SeekBarValueClickListener(this);
	}
}
