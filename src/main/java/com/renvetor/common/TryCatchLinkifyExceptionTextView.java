/*
 * A TextView whose touch handling catches the ActivityNotFoundException raised when a tapped link
 * has no app to open it, and shows a long toast instead of crashing.
 */
package com.renvetor.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetor.nicesimplebattery.R;

public class TryCatchLinkifyExceptionTextView extends TextView {

	public TryCatchLinkifyExceptionTextView(Context context) {
		super(context);
	}

	public TryCatchLinkifyExceptionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TryCatchLinkifyExceptionTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent ( MotionEvent event ) {
		boolean result = false;
		try {
			result = super.onTouchEvent(event);
		} catch ( ActivityNotFoundException e ) {
			Toast.makeText(getContext(), getContext().getString(R.string.link_cannot_be_opened_from_textview), Toast.LENGTH_LONG).show();
		}
		// On that failure result stays false, so the touch is reported as not handled.
		return result;
	}

}
