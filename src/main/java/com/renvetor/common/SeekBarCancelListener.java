/*
 * Negative-button handler for the value-entry dialog; its onClick body is empty, so Cancel leaves
 * both the preference and the seek bar as they were.
 */
package com.renvetor.common;

import android.content.DialogInterface;

final class SeekBarCancelListener implements DialogInterface.OnClickListener {
    final SeekBarValueClickListener valueClickListener;

    SeekBarCancelListener(SeekBarValueClickListener seekbarvalueclicklistener) {
        super();
        valueClickListener = seekbarvalueclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
    }
}
