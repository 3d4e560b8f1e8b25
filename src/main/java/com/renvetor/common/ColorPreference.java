/*
 * A preference that shows its stored color as a square swatch in the row's widget frame. On click
 * it opens a ColorPickerDialog seeded with that color and the activity content view's size,
 * passing a ColorPreferenceListener as the dialog's selection listener.
 */
package com.renvetor.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ColorPreference extends Preference {

	private final String className = getClass().getName();

	int color = -1;

	private RelativeLayout container = null;

	public ColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public ColorPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);

		LinearLayout widgetframe = (LinearLayout)view.findViewById(android.R.id.widget_frame);

		widgetframe.setVisibility(LinearLayout.VISIBLE);

		// Magic that sets the size : )
		ViewParent parentview = widgetframe.getParent();
		ViewGroup.LayoutParams layout_params = widgetframe.getLayoutParams();
		// 36 dp rounded to pixels: at density 2.0, 36 * 2 + 0.5 = 72.5 truncates to 72 px, used
		// for both width and height.
		layout_params.width = layout_params.height = (int) (36 * getContext().getResources().getDisplayMetrics().density + 0.5f);

		widgetframe.setLayoutParams(layout_params);
		return view;
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		LinearLayout widgetframe = (LinearLayout)view.findViewById(android.R.id.widget_frame);
		// Runs on every bind, so a changed color shows once the row is rebound, for example after
		// notifyChanged.
		widgetframe.setBackgroundColor(color);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Color.RED is used when the default-value attribute is absent.
		return a.getInt(index, Color.RED);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// On restore the persisted int wins, falling back to the current field. Otherwise the
		// default is adopted and written to storage at once.
		if ( restore ) {
			color = getPersistedInt(color);
		} else {
			color = (Integer) defaultValue;
			persistInt(color);
		}
	}

	// These overrides open Preference's protected calls to ColorPreferenceListener.
	@Override
	protected boolean persistInt(int value) {
		return super.persistInt(value);
	}

	@Override
	protected void notifyChanged() {
		super.notifyChanged();
	}

	@Override
	protected void onClick() {
		super.onClick();
		ColorPreferenceListener listener = new ColorPreferenceListener(this);
		// The context must be an Activity; its android.R.id.content view supplies the parent width
		// and height passed to the dialog.
		ColorPickerDialog dialog = new ColorPickerDialog(getContext(), listener, color,
				((Activity)getContext()).getWindow().getDecorView().findViewById(android.R.id.content).getWidth(),
				((Activity)getContext()).getWindow().getDecorView().findViewById(android.R.id.content).getHeight());
		dialog.show();
	}

}
