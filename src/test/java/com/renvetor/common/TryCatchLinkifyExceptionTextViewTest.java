/*
 * Robolectric test that a link whose target no activity can handle ends in a toast from
 * TryCatchLinkifyExceptionTextView. A ClickableSpan calls startActivity itself, and a DOWN then an
 * UP on the text drive it through LinkMovementMethod.
 */
package com.renvetor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryCatchLinkifyExceptionTextViewTest {

    @Test
    public void linkThatNoAppOpensShowsAToast() {
        // Makes startActivity throw ActivityNotFoundException when no activity matches the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TryCatchLinkifyExceptionTextView view = new TryCatchLinkifyExceptionTextView(activity);
        // Opens the link as URLSpan did before it caught ActivityNotFoundException itself.
        SpannableString text = new SpannableString("help page");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/help")));
            }
        }, 0, text.length(), 0);
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // The view is attached and laid out before the touch, so the point (5, 5) falls on the
        // text and its span.
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        boolean consumed = view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));

        // The view returns false for the UP whose link failed to open, and the toast carries its
        // message.
        assertFalse(consumed);
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }
}
