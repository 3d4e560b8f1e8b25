/*
 * Empty shadows that override Robolectric's TabHost and TabSpec shadows, so that the framework's
 * own tab code runs.
 */
package com.renvetor.common;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the real TabHost and TabSpec run in place of Robolectric's own shadows, which keep tabs in a
 * list of their own and look for the tab widget only in an activity, never in a dialog.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
